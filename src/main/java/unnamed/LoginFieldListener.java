package unnamed;

import android.text.Editable;

import com.ixlano.myzno.ui.activity.login.LoginActivity;

/**
 * Both cases do the same thing: any change to the watched text refreshes the login button. The
 * text itself is never read. Only a null argument is rejected, by throwing.
 */
public final class LoginFieldListener extends g.f.b.j_2 implements g.f.a.l_2 {
    public final int caseIndex;
    public final Object activity;

    public LoginFieldListener(int caseIndex, Object activity) {
        super(1);
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                if (((Editable) obj) != null) {
                    LoginActivity.updateLoginButton((LoginActivity) this.activity);
                    return g.i_2.a;
                }
                g.f.b.i_2.a("<anonymous parameter 0>");
                throw null;
            case 1:
                if (((Editable) obj) != null) {
                    LoginActivity.updateLoginButton((LoginActivity) this.activity);
                    return g.i_2.a;
                }
                g.f.b.i_2.a("<anonymous parameter 0>");
                throw null;
            default:
                throw null;
        }
    }
}
