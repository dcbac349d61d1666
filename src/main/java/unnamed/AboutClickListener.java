/*
 * Routes taps on the about screen by an integer selector: kinds 0 and 1 open the in-app content
 * screen with a content key, and kinds 2 to 4 send a fixed web address to any app that handles a
 * VIEW intent. One class serves several buttons, so the pair of kind and target passed to the
 * constructor decides the action.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixlano.myzno.ui.activity.about.AboutActivity;
import com.ixlano.myzno.ui.activity.about.AboutContentActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Every kind casts this to AboutActivity, so any other object fails with ClassCastException on
     * the first click.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // A kind outside 0 to 4 reaches the default branch, where throw null raises a
        // NullPointerException.
        switch(this.kind) {
            case 0: Activity activity1 = (AboutActivity)this.target;
            activity1.startActivity(AboutContentActivity.newIntent(activity1, "CONTENT_DEV"));
            return;
            case 1: Activity activity2 = (AboutActivity)this.target;
            activity2.startActivity(AboutContentActivity.newIntent(activity2, "CONTENT_TERMS"));
            return;
            case 2: ((AboutActivity)this.target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://testportal.gov.ua/")));
            return;
            case 3: ((AboutActivity)this.target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/")));
            return;
            case 4: ((AboutActivity)this.target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/privacy-policy-2/")));
            return;
            default: throw null;
        }
    }

    public AboutClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
