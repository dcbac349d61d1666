/*
 * Handles the two buttons of a PDF load-error prompt, where the target is a PdfLoadErrorListener
 * whose activity field is the PdfActivity. Kind 0 deletes the file at the activity's full file
 * name and then finishes the activity. Kind 1 calls openPdfFile on that activity.
 */
package unnamed;

import android.view.View;

import com.ixlano.myzno.ui.activity.docs.PdfActivity;

public final class PdfClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0: ui.base.docs.PdfLoadErrorListener callback = (ui.base.docs.PdfLoadErrorListener)this.target;
            PdfActivity.getFullFileName(callback.activity).delete();
            ui.base.docs.PdfLoadErrorListener callbackToFinish = (ui.base.docs.PdfLoadErrorListener)this.target;
            callbackToFinish.activity.finish();
            return;
            case 1: PdfActivity.openPdfFile(((ui.base.docs.PdfLoadErrorListener)this.target).activity);
            return;
            default: throw null;
        }
    }

    public PdfClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
