package unnamed;

import kotlinx.coroutines.Dispatchers;

/**
 * The three shared instances behave the same way. Each checks only that its argument is non-null
 * and then returns its dispatcher: Dispatchers.getDefault() for use cases (0) and the event manager (2),
 * Dispatchers.getMain() for presenters (1), which hand results to their views. A null argument ends in a
 * throw, and so does any index above 2.
 */
public final class DispatcherProviderLambda extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<org.koin.core.parameter.ParameterList, Object> {
    public static final DispatcherProviderLambda USE_CASE_INSTANCE = new DispatcherProviderLambda(0);
    public static final DispatcherProviderLambda PRESENTER_INSTANCE = new DispatcherProviderLambda(1);
    public static final DispatcherProviderLambda EVENT_MANAGER_INSTANCE = new DispatcherProviderLambda(2);
    public final int caseIndex;

    public DispatcherProviderLambda(int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(org.koin.core.parameter.ParameterList obj) {
        switch (this.caseIndex) {
            case 0:
                if (obj != null) {
                    return Dispatchers.getDefault();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            case 1:
                if (obj != null) {
                    return Dispatchers.getMain();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            case 2:
                if (obj != null) {
                    return Dispatchers.getDefault();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            default:
                throw null;
        }
    }
}
