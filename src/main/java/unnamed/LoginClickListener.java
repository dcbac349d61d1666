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
            e.k.n_2.Builder builder = new e.k.n_2.Builder(iv_login_certificate_help);
            builder.p = builder.s.getString(R.string.login_help);
            builder.b = true;
            builder.d = b.b.h.b.a_2.a((LoginActivity)this.target, R.color.colorTooltipBack);
            builder.q = ColorStateList.valueOf(b.b.h.b.a_2.a((LoginActivity)this.target, R.color.colorTooltipText));
            builder.c = 48;
            builder.g = builder.s.getResources().getDimension(R.dimen.tooltip_padding);
            builder.k = builder.s.getResources().getDimension(R.dimen.tooltip_padding);
            if (!Gravity.isHorizontal(builder.c) && !Gravity.isVertical(builder.c)) {
                throw new IllegalArgumentException("Gravity must have be START, END, TOP or BOTTOM.");
            }
            else {
                if (builder.h == -1.0f) {
                    builder.h = builder.s.getResources().getDimension(R.dimen.default_tooltip_arrow_height);
                }
                if (builder.i == -1.0f) {
                    builder.i = builder.s.getResources().getDimension(R.dimen.default_tooltip_arrow_width);
                }
                if (builder.o == null) {
                    int backgroundColor = builder.d;
                    int gravity = builder.c;
                    builder.o = new e.k.a_2(backgroundColor, gravity);
                }
                if (builder.j == -1.0f) {
                    builder.j = builder.s.getResources().getDimension(R.dimen.default_tooltip_margin);
                }
                if (builder.k == -1.0f) {
                    builder.k = builder.s.getResources().getDimension(R.dimen.default_tooltip_padding);
                }
                e.k.n_2 tooltip = new e.k.n_2(builder, null);
                if (!tooltip.b()) {
                    tooltip.j.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.o);
                    tooltip.e_3.addOnAttachStateChangeListener(tooltip.q);
                    tooltip.e_3.post(new e.k.g_2(tooltip));
                }
                g.f.b.i_2.a((Object)tooltip, "Tooltip.Builder(iv_login\u2026)\n                .show()");
                loginActivity.setTooltip(tooltip);
                return;
            }
            case 1: KeyboardVisibilityListener instance = KeyboardVisibilityListener.INSTANCE;
            Button bt_login_login = (Button)((LoginActivity)this.target).findCachedView(R.id.bt_login_login);
            g.f.b.i_2.a((Object)bt_login_login, "bt_login_login");
            KeyboardVisibilityListener.hideKeyboard(bt_login_login);
            if (LoginActivity.isConnected((LoginActivity)this.target)) {
                BasePresenter presenter = LoginActivity.getPresenter((LoginActivity)this.target);
                AppCompatEditText certificateText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_certificate);
                g.f.b.i_2.a((Object)certificateText, "tiet_login_certificate");
                String string = String.valueOf(certificateText.getText());
                AppCompatEditText pinText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_pin);
                g.f.b.i_2.a((Object)pinText, "tiet_login_pin");
                String string2 = String.valueOf(pinText.getText());
                Spinner yearSpinner = (AppCompatSpinner)((LoginActivity)this.target).findCachedView(R.id.sp_login_year);
                g.f.b.i_2.a((Object)yearSpinner, "sp_login_year");
                String string3 = yearSpinner.getSelectedItem().toString();
                presenter.onEvent(new LoginView.FromEvent.LoginOnline(string, string2, string3));
            }
            else {
                BasePresenter presenter = LoginActivity.getPresenter((LoginActivity)this.target);
                AppCompatEditText certificateText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_certificate);
                g.f.b.i_2.a((Object)certificateText, "tiet_login_certificate");
                String string4 = String.valueOf(certificateText.getText());
                AppCompatEditText pinText = (AppCompatEditText)((LoginActivity)this.target).findCachedView(R.id.tiet_login_pin);
                g.f.b.i_2.a((Object)pinText, "tiet_login_pin");
                String string5 = String.valueOf(pinText.getText());
                Spinner yearSpinner = (AppCompatSpinner)((LoginActivity)this.target).findCachedView(R.id.sp_login_year);
                g.f.b.i_2.a((Object)yearSpinner, "sp_login_year");
                String string6 = yearSpinner.getSelectedItem().toString();
                presenter.onEvent(new LoginView.FromEvent.LoginOffline(string4, string5, string6));
            }
            return;
            case 2: Activity activity = (LoginActivity)this.target;
            activity.startActivity(TrackActivity.companion.newIntent(activity));
            return;
            default: throw null;
        }
    }

    public LoginClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
