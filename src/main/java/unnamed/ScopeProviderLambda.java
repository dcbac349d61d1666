/*
 * Supplies coroutine scopes to Koin module definitions. Each invoke resolves a named
 * CoroutineDispatcher from the definition's Koin context and hands it to the matching createScope
 * factory, adding the Logger for two of the three kinds. The ParameterList argument is only
 * checked for null and is otherwise never read. Each resolve builds a fresh InstanceRequest with
 * an empty parameter definition, so no parameters flow into the dispatcher or Logger definitions.
 */
package unnamed;

import app.common.Logger;
import app.di.CoroutineScopesKt;
import com.ixlano.myzno.data.presenter.BasePresenter;
import com.ixlano.myzno.domain.events.BaseEventManagerImpl;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Each instance builds one coroutine scope, chosen by caseIndex: 0 for use cases, 1 for presenters
 * and 2 for event managers. Any other index throws on the first call.
 */
public final class ScopeProviderLambda extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<org.koin.core.parameter.ParameterList, Object> {
    public final int caseIndex;
    /**
     * The ModuleDefinition this lambda was created in, held as Object and cast on every call.
     */
    public final Object context;

    public ScopeProviderLambda(int caseIndex, Object context) {
        // Arity 1 matches Function1's single ParameterList argument.
        super(1);
        this.caseIndex = caseIndex;
        this.context = context;
    }

    @Override
    public final Object invoke(org.koin.core.parameter.ParameterList obj) {
        // caseIndex is fixed at construction, so every call on one instance takes the same branch
        // and builds the same kind of scope.
        switch (this.caseIndex) {
            case 0:
                // A null argument never yields a scope. The branch ends by throwing.
                if (obj != null) {
                    // A context that is not a ModuleDefinition fails here with a
                    // ClassCastException.
                    org.koin.dsl.context.ModuleDefinition dependencyContext = (org.koin.dsl.context.ModuleDefinition) this.context;
                    // The empty parameter definition means the dispatcher definition receives no
                    // injected parameters.
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    // The dispatcher is resolved before the Logger, so a failing dispatcher lookup
                    // stops the call before the Logger is requested.
                    CoroutineDispatcher dispatcher = (CoroutineDispatcher) dependencyContext.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("UseCaseCoroutineDispatcher", Reflection.getOrCreateKotlinClass(CoroutineDispatcher.class), null, resolveOptions));
                    org.koin.dsl.context.ModuleDefinition dependencyContext2 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions2 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    // The Logger request carries an empty name, unlike the named dispatcher
                    // requests, and the dispatcher is passed first, then the Logger.
                    return CoroutineScopesKt.createScope(dispatcher, (Logger) dependencyContext2.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("", Reflection.getOrCreateKotlinClass(Logger.class), null, resolveOptions2)));
                }
                // checkNotNullParameter throws a NullPointerException naming "it" when given null,
                // so the throw null that follows is never reached.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            case 1:
                if (obj != null) {
                    org.koin.dsl.context.ModuleDefinition dependencyContext3 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions3 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    // Unlike cases 0 and 2, the presenter scope gets no Logger. Only the
                    // dispatcher name changes between the three cases.
                    return BasePresenter.createScope((CoroutineDispatcher) dependencyContext3.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("PresenterCoroutineDispatcher", Reflection.getOrCreateKotlinClass(CoroutineDispatcher.class), null, resolveOptions3)));
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            case 2:
                if (obj != null) {
                    org.koin.dsl.context.ModuleDefinition dependencyContext4 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions4 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    // Event managers resolve their own named dispatcher, and as in case 0 it is
                    // resolved before the Logger.
                    CoroutineDispatcher dispatcher2 = (CoroutineDispatcher) dependencyContext4.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("EventManagerCoroutineDispatcher", Reflection.getOrCreateKotlinClass(CoroutineDispatcher.class), null, resolveOptions4));
                    org.koin.dsl.context.ModuleDefinition dependencyContext5 = (org.koin.dsl.context.ModuleDefinition) this.context;
                    kotlin.jvm.functions.Function0<org.koin.core.parameter.ParameterList> resolveOptions5 = org.koin.core.parameter.ParameterListKt.emptyParameterDefinition();
                    // Like case 0, the event manager scope gets the dispatcher and the Logger in
                    // that order.
                    return BaseEventManagerImpl.createScope(dispatcher2, (Logger) dependencyContext5.getKoinContext().getInstanceRegistry().resolve(new org.koin.core.instance.InstanceRequest("", Reflection.getOrCreateKotlinClass(Logger.class), null, resolveOptions5)));
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            default:
                // Java's throw null raises a NullPointerException, so any caseIndex outside 0 to 2
                // fails on every call.
                throw null;
        }
    }
}
