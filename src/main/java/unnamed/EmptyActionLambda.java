package unnamed;

import h.a.U;

/**
 * The three shared instances behave the same way. Each checks only that its argument is non-null
 * and then returns U.a. A null argument ends in a throw, and so does any index above 2.
 */
public final class EmptyActionLambda extends g.f.b.j_2 implements g.f.a.l_2 {
    public static final EmptyActionLambda FIRST_INSTANCE = new EmptyActionLambda(0);
    public static final EmptyActionLambda SECOND_INSTANCE = new EmptyActionLambda(1);
    public static final EmptyActionLambda THIRD_INSTANCE = new EmptyActionLambda(2);
    public final int caseIndex;

    public EmptyActionLambda(int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                if (((org.koin.core.parameter.ParameterList) obj) != null) {
                    return U.a;
                }
                g.f.b.i_2.a("it");
                throw null;
            case 1:
                if (((org.koin.core.parameter.ParameterList) obj) != null) {
                    return U.a;
                }
                g.f.b.i_2.a("it");
                throw null;
            case 2:
                if (((org.koin.core.parameter.ParameterList) obj) != null) {
                    return U.a;
                }
                g.f.b.i_2.a("it");
                throw null;
            default:
                throw null;
        }
    }
}
