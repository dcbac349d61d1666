/*
 * A Koin Function0 that searches the registry's bean definitions for the stored request, and kind
 * picks the search. Kind 0 matches by the request's name and class, and kind 1 matches by class
 * alone.
 */
package unnamed;

public final class BeanSearchLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object request;
    public final Object registry;

    @Override
    public final Object invoke() {
        switch(this.kind) {
            // Request and registry are held as Object and cast on each call, so a wrong type shows
            // up only when invoked.
            case 0: return ((org.koin.core.instance.InstanceRegistry)this.registry).getBeanRegistry().searchByNameAndClass(((org.koin.core.instance.InstanceRequest)this.request).getName(), ((org.koin.core.instance.InstanceRequest)this.request).getClazz());
            case 1: return ((org.koin.core.instance.InstanceRegistry)this.registry).getBeanRegistry().searchByClass(((org.koin.core.instance.InstanceRequest)this.request).getClazz());
            default: throw null;
        }
    }

    public BeanSearchLambda(int kind, Object request, Object registry) {
        // Lambda's constructor takes the arity, and 0 matches an invoke with no arguments.
        super(0);
        this.kind = kind;
        this.request = request;
        this.registry = registry;
    }
}
