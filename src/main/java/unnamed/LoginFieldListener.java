/*
 * Function object that, for any non-null argument, calls LoginActivity.updateLoginButton on the
 * activity it holds and returns Unit, ignoring the argument's value. Cases 0 and 1 behave
 * identically, while a null argument or any other case index ends in a throw.
 */
package unnamed;

import com.ixlano.myzno.ui.activity.login.LoginActivity;

public final class LoginFieldListener extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    public final int caseIndex;
    /**
     * Cast to LoginActivity on each call, so passing another type fails only when invoke runs, not
     * at construction.
     */
    public final Object activity;

    public LoginFieldListener(int caseIndex, Object activity) {
        super(1);
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final kotlin.Unit invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                if (obj != null) {
                    LoginActivity.updateLoginButton((LoginActivity) this.activity);
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "<anonymous parameter 0>");
                throw null;
            case 1:
                if (obj != null) {
                    LoginActivity.updateLoginButton((LoginActivity) this.activity);
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "<anonymous parameter 0>");
                throw null;
            default:
                throw null;
        }
    }
}
