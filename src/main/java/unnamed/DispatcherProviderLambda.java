package unnamed;

import app.common.Logger;
import app.di.CoroutineScopesKt;
import com.ixlano.myzno.data.presenter.BasePresenter;
import com.ixlano.myzno.domain.events.BaseEventManagerImpl;
import g.f.b.s;
import h.a.A;

/**
 * Each instance builds one coroutine scope, chosen by caseIndex: 0 for use cases, 1 for presenters
 * and 2 for event managers. Any other index throws on the first call.
 */
public final class DispatcherProviderLambda extends g.f.b.j_2 implements g.f.a.l_2 {
    public final int caseIndex;
    public final Object context;

    public DispatcherProviderLambda(int caseIndex, Object context) {
        super(1);
        this.caseIndex = caseIndex;
        this.context = context;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                org.koin.core.parameter.ParameterList resolveContext = (org.koin.core.parameter.ParameterList) obj;
                // A null argument never yields a scope. The branch ends by throwing.
                if (resolveContext != null) {
                    org.koin.dsl.context.ModuleDefinition dependencyContext = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    // The dispatcher is resolved before the Logger, so a failing dispatcher lookup
                    // stops the call before the Logger is requested.
                    A dispatcher = (A) dependencyContext.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("UseCaseCoroutineDispatcher", s.a.a(A.class), null, resolveOptions));
                    org.koin.dsl.context.ModuleDefinition dependencyContext2 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions2 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    return CoroutineScopesKt.createScope(dispatcher, (Logger) dependencyContext2.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("", s.a.a(Logger.class), null, resolveOptions2)));
                }
                g.f.b.i_2.a("it");
                throw null;
            case 1:
                org.koin.core.parameter.ParameterList resolveContext2 = (org.koin.core.parameter.ParameterList) obj;
                if (resolveContext2 != null) {
                    org.koin.dsl.context.ModuleDefinition dependencyContext3 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions3 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    // Unlike cases 0 and 2, the presenter scope gets no Logger. Only the
                    // dispatcher name changes between the three cases.
                    return BasePresenter.createScope((A) dependencyContext3.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("PresenterCoroutineDispatcher", s.a.a(A.class), null, resolveOptions3)));
                }
                g.f.b.i_2.a("it");
                throw null;
            case 2:
                org.koin.core.parameter.ParameterList resolveContext3 = (org.koin.core.parameter.ParameterList) obj;
                if (resolveContext3 != null) {
                    org.koin.dsl.context.ModuleDefinition dependencyContext4 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions4 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    A dispatcher2 = (A) dependencyContext4.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("EventManagerCoroutineDispatcher", s.a.a(A.class), null, resolveOptions4));
                    org.koin.dsl.context.ModuleDefinition dependencyContext5 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions5 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    return BaseEventManagerImpl.createScope(dispatcher2, (Logger) dependencyContext5.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("", s.a.a(Logger.class), null, resolveOptions5)));
                }
                g.f.b.i_2.a("it");
                throw null;
            default:
                throw null;
        }
    }
}
