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
            callback.getActivity().getFullFileName().delete();
            ui.base.docs.PdfDownloadCallback callbackToFinish = (ui.base.docs.PdfDownloadCallback)this.target;
            callbackToFinish.getActivity().finish();
            return;
            case 1: ((ui.base.docs.PdfDownloadCallback)this.target).getActivity().openPdfFile();
            return;
            default: throw null;
        }
    }

    public PdfClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
