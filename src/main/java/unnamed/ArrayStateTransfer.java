package unnamed;

import h.a.Ba;
import h.a.D;
import h.a.c.B;

/**
 * Applied once per context element, in order, with state.b as the cursor into state.a. Only Ba
 * elements move the cursor, so both modes must see the elements in the same order. For example,
 * the elements Ba, other, Ba use slots 0 and 1.
 */
public final class ArrayStateTransfer extends g.f.b.j_2 implements g.f.a.p {
    public static final ArrayStateTransfer READ_MODE = new ArrayStateTransfer(0);
    public static final ArrayStateTransfer WRITE_MODE = new ArrayStateTransfer(1);
    public final int caseIndex;

    public ArrayStateTransfer(int caseIndex) {
        super(2);
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        switch (caseIndex) {
            case 0:
                B state = (B) obj;
                g.c.f_2.Element element = (g.c.f_2.Element) obj2;
                if (state == null) {
                    g.f.b.i_2.a("state");
                    throw null;
                } else if (element == null) {
                    g.f.b.i_2.a("element");
                    throw null;
                } else if (element instanceof Ba) {
                    g.c.f_2 context = state.a();
                    Object[] values = state.a;
                    int index = state.b;
                    // The cursor advances before the element is called, so an element that throws
                    // still uses up its slot.
                    state.b = index + 1;
                    ((D) element).a(context, values[index]);
                }
                return state;
            case 1:
                B state2 = (B) obj;
                g.c.f_2.Element element2 = (g.c.f_2.Element) obj2;
                if (state2 == null) {
                    g.f.b.i_2.a("state");
                    throw null;
                } else if (element2 == null) {
                    g.f.b.i_2.a("element");
                    throw null;
                } else if (element2 instanceof Ba) {
                    g.c.f_2 context2 = state2.a();
                    // Each Ba is cast to D. A Ba that is not a D raises ClassCastException.
                    Object value = ((D) element2).a(context2);
                    state2.a[state2.b++] = value;
                }
                return state2;
            default:
                throw null;
        }
    }
}
