package unnamed;

public final class UseCaseLambda extends g.f.b.j_2 implements g.f.a.a_2 {
    public final int kind;
    public final Object source;
    public final Object repository;

    @Override
    public final Object b() {
        switch(this.kind) {
            case 0: return ((k.a.b.b.h_2)this.repository).b.a(((k.a.b.b.i_2)this.source).a(), ((k.a.b.b.i_2)this.source).b);
            case 1: return ((k.a.b.b.h_2)this.repository).b.a(((k.a.b.b.i_2)this.source).b);
            default: throw null;
        }
    }

    public UseCaseLambda(int kind, Object source, Object repository) {
        super(0);
        this.kind = kind;
        this.source = source;
        this.repository = repository;
    }
}
