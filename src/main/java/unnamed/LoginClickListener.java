/*
 * Handles three login-screen taps chosen by kind, with the LoginActivity as target. Kind 0 builds
 * a tooltip on the certificate help icon and stores it on the activity. Kind 1 hides the keyboard
 * and sends the typed certificate, PIN and selected year to the presenter as an online or offline
 * login event, depending on network availability. Kind 2 opens the tracking screen. Views come
 * from the activity's findCachedView, and the Kotlin null checks throw if a view is missing.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ixlano.myzno.R;
import com.ixlano.myzno.data.presenter.BasePresenter;
import com.ixlano.myzno.data.presenter.login.LoginView;
import com.ixlano.myzno.ui.activity.login.LoginActivity;
import com.ixlano.myzno.ui.activity.track.TrackActivity;

import app.security.KeyboardVisibilityListener;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0: LoginActivity loginActivity = (LoginActivity)this.target;
            ImageView iv_login_certificate_help = (ImageView)loginActivity.findCachedView(R.id.iv_login_certificate_help);
            com.tooltip.Tooltip.Builder builder = new com.tooltip.Tooltip.Builder(iv_login_certificate_help);
            builder.setText(loginActivity.getString(R.string.login_help));
            builder.setCancelable(true);
            builder.setBackgroundColor(android.support.v4.content.ContextCompat.getColor((LoginActivity)this.target, R.color.colorTooltipBack));
            builder.setTextColor(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor((LoginActivity)this.target, R.color.colorTooltipText)));
            builder.setGravity(Gravity.TOP);
            // One tooltip_padding dimension sets both the corner radius and the padding, so
            // changing it changes both.
            builder.setCornerRadius(loginActivity.getResources().getDimension(R.dimen.tooltip_padding));
            builder.setPadding(loginActivity.getResources().getDimension(R.dimen.tooltip_padding));
            // show() displays the tooltip and returns it. Passing it to setTooltip gives the
            // activity a reference to the shown instance.
            com.tooltip.Tooltip tooltip = builder.show();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(tooltip, "Tooltip.Builder(iv_login\u2026)\n                .show()");
                loginActivity.setTooltip(tooltip);
                return;
            case 1: Button bt_login_login = (Button)((LoginActivity)this.target).findCachedView(R.id.bt_login_login);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(bt_login_login, "bt_login_login");
            // The keyboard is hidden before the network check, so it closes whether the login goes
            // online or offline.
            KeyboardVisibilityListener.hideKeyboard(bt_login_login);
            // Both branches read the same three inputs the same way. Only the event type differs:
            // LoginOnline when a network is available, LoginOffline otherwise.
            if (((LoginActivity)this.target).isNetworkAvailable()) {
                BasePresenter presenter = LoginActivity.getPresenter((LoginActivity)this.target);
                AppCompatEditText certificateText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_certificate);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(certificateText, "tiet_login_certificate");
                // String.valueOf yields the string "null" if getText() returns null, and otherwise
                // the field's text, which may be empty. No trimming or validation happens here.
                String certificate = String.valueOf(certificateText.getText());
                AppCompatEditText pinText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_pin);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(pinText, "tiet_login_pin");
                String pin = String.valueOf(pinText.getText());
                Spinner yearSpinner = (AppCompatSpinner)((LoginActivity)this.target).findCachedView(R.id.sp_login_year);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(yearSpinner, "sp_login_year");
                // getSelectedItem returns null when the spinner has no selection, and toString()
                // would then throw a NullPointerException, so this path needs a selected year.
                String year = yearSpinner.getSelectedItem().toString();
                presenter.onEvent(new LoginView.FromEvent.LoginOnline(certificate, pin, year));
            }
            else {
                BasePresenter presenter = LoginActivity.getPresenter((LoginActivity)this.target);
                AppCompatEditText certificateText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_certificate);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(certificateText, "tiet_login_certificate");
                String certificate = String.valueOf(certificateText.getText());
                AppCompatEditText pinText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_pin);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(pinText, "tiet_login_pin");
                String pin = String.valueOf(pinText.getText());
                Spinner yearSpinner = (AppCompatSpinner)((LoginActivity)this.target).findCachedView(R.id.sp_login_year);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(yearSpinner, "sp_login_year");
                String year = yearSpinner.getSelectedItem().toString();
                presenter.onEvent(new LoginView.FromEvent.LoginOffline(certificate, pin, year));
            }
            return;
            case 2: Activity activity = (LoginActivity)this.target;
            // Kind 2 reads nothing from the form and only starts the tracking screen.
            activity.startActivity(TrackActivity.Companion.createIntent(activity));
            return;
            // Kinds other than 0 to 2 throw a NullPointerException.
            default: throw null;
        }
    }

    public LoginClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
