/*
 * Kotlin one-argument function objects that map an ExamUseCase.JobUpdateTypes value to its test
 * name. There are six shared instances, kinds 0 to 5, and every kind runs identical code, so they
 * differ only by identity. A null argument is rejected by Kotlin's parameter check before
 * getTestName is called.
 */
package unnamed;

import com.ixlano.myzno.domain.usecase.ExamUseCase;

public final class TestNameMapper extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final TestNameMapper TEST_NAME_0 = new TestNameMapper(0);
    public static final TestNameMapper TEST_NAME_1 = new TestNameMapper(1);
    public static final TestNameMapper TEST_NAME_2 = new TestNameMapper(2);
    public static final TestNameMapper TEST_NAME_3 = new TestNameMapper(3);
    public static final TestNameMapper TEST_NAME_4 = new TestNameMapper(4);
    public static final TestNameMapper TEST_NAME_5 = new TestNameMapper(5);
    public final int kind;

    @Override
    public final Object invoke(Object value) {
        switch(this.kind) {
            // The cast runs before the null check. A non-null value of another type throws
            // ClassCastException, while null passes the cast and reaches the check.
            case 0: ExamUseCase.JobUpdateTypes types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                // checkNotNullParameter throws a NullPointerException for the null it receives, so
                // the throw null after it is a fallback that the flow does not reach.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 1: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 2: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 3: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 4: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 5: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "");
                throw null;
            }
            else {
                return types.getTestName();
            }
            // Any kind outside 0 to 5 throws a NullPointerException.
            default: throw null;
        }
    }

    public TestNameMapper(int kind) {
        // Lambda(1) records arity 1, matching the single-argument invoke of Function1.
        super(1);
        this.kind = kind;
    }
}
