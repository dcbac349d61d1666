package unnamed;

public final class UseCaseLambda extends g.f.b.j_2 implements g.f.a.a_2 {
    public final int kind;
    public final Object source;
    public final Object repository;

    @Override
    public final Object b() {
        switch(this.kind) {
            case 0: return ((org.koin.core.instance.InstanceRegistry)this.repository).getBeanRegistry().searchByNameAndClass(((org.koin.core.instance.InstanceRequest)this.source).getName(), ((org.koin.core.instance.InstanceRequest)this.source).getClazz());
            case 1: return ((org.koin.core.instance.InstanceRegistry)this.repository).getBeanRegistry().searchByClass(((org.koin.core.instance.InstanceRequest)this.source).getClazz());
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
