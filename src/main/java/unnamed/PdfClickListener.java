package unnamed;

import android.view.View;

import com.ixlano.myzno.ui.activity.docs.PdfActivity;

public final class PdfClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0: ui.base.docs.PdfDownloadCallback callback = (ui.base.docs.PdfDownloadCallback)this.target;
            PdfActivity.getFullFileName(callback.activity).delete();
            ui.base.docs.PdfDownloadCallback callbackToFinish = (ui.base.docs.PdfDownloadCallback)this.target;
            callbackToFinish.activity.finish();
            return;
            case 1: PdfActivity.openPdfFile(((ui.base.docs.PdfDownloadCallback)this.target).activity);
            return;
            default: throw null;
        }
    }

    public PdfClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
