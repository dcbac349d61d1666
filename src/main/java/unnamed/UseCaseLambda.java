package unnamed;

public final class UseCaseLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object source;
    public final Object repository;

    @Override
    public final Object invoke() {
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
