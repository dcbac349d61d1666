package unnamed;

import com.ixlano.myzno.domain.usecase.ExamUseCase;

public final class TestNameMapper extends g.f.b.j_2 implements g.f.a.l_2 {
    public static final TestNameMapper TEST_NAME_0 = new TestNameMapper(0);
    public static final TestNameMapper TEST_NAME_1 = new TestNameMapper(1);
    public static final TestNameMapper TEST_NAME_2 = new TestNameMapper(2);
    public static final TestNameMapper TEST_NAME_3 = new TestNameMapper(3);
    public static final TestNameMapper TEST_NAME_4 = new TestNameMapper(4);
    public static final TestNameMapper TEST_NAME_5 = new TestNameMapper(5);
    public final int kind;

    @Override
    public final Object a(Object value) {
        switch(this.kind) {
            case 0: ExamUseCase.JobUpdateTypes types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                g.f.b.i_2.a("");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 1: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                g.f.b.i_2.a("");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 2: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                g.f.b.i_2.a("");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 3: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                g.f.b.i_2.a("");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 4: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                g.f.b.i_2.a("");
                throw null;
            }
            else {
                return types.getTestName();
            }
            case 5: types = (ExamUseCase.JobUpdateTypes)value;
            if (types == null) {
                g.f.b.i_2.a("");
                throw null;
            }
            else {
                return types.getTestName();
            }
            default: throw null;
        }
    }

    public TestNameMapper(int kind) {
        super(1);
        this.kind = kind;
    }
}
