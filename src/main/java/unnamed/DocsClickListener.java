/*
 * Shows a "not available" toast on the docs screen. Selector values 0 and 1 take the same path:
 * read the message string, check that it is non-null, and pass it with the activity to
 * DocsActivity.showToast.
 */
package unnamed;

import android.view.View;

import com.ixlano.myzno.R;
import com.ixlano.myzno.ui.activity.docs.DocsActivity;

public final class DocsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0: {
                DocsActivity activity = (DocsActivity)this.target;
                String message = activity.getString(R.string.doc_error_not_available);
                // This Kotlin runtime check throws if getString returned null, using the quoted
                // expression as the message.
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.doc_error_not_available)");
                DocsActivity.showToast(activity, message);
                return;
            }
            case 1: {
                DocsActivity activity = (DocsActivity)this.target;
                String message = activity.getString(R.string.doc_error_not_available);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.doc_error_not_available)");
                DocsActivity.showToast(activity, message);
                return;
            }
            // Any other kind throws a NullPointerException through throw null.
            default: throw null;
        }
    }

    public DocsClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
