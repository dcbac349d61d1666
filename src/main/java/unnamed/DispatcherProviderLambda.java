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
                k.a.b.c.a_2 resolveContext = (k.a.b.c.a_2) obj;
                // A null argument never yields a scope. The branch ends by throwing.
                if (resolveContext != null) {
                    k.a.c.a.a_2 dependencyContext = (k.a.c.a.a_2) this.context;
                    k.a.b.c.b_2 resolveOptions = k.a.b.c.b_2.b;
                    // The dispatcher is resolved before the Logger, so a failing dispatcher lookup
                    // stops the call before the Logger is requested.
                    A dispatcher = (A) dependencyContext.f.b.a(new k.a.b.b.i_2("UseCaseCoroutineDispatcher", s.a.a(A.class), null, resolveOptions));
                    k.a.c.a.a_2 dependencyContext2 = (k.a.c.a.a_2) this.context;
                    k.a.b.c.b_2 resolveOptions2 = k.a.b.c.b_2.b;
                    return CoroutineScopesKt.createScope(dispatcher, (Logger) dependencyContext2.f.b.a(new k.a.b.b.i_2("", s.a.a(Logger.class), null, resolveOptions2)));
                }
                g.f.b.i_2.a("it");
                throw null;
            case 1:
                k.a.b.c.a_2 resolveContext2 = (k.a.b.c.a_2) obj;
                if (resolveContext2 != null) {
                    k.a.c.a.a_2 dependencyContext3 = (k.a.c.a.a_2) this.context;
                    k.a.b.c.b_2 resolveOptions3 = k.a.b.c.b_2.b;
                    // Unlike cases 0 and 2, the presenter scope gets no Logger. Only the
                    // dispatcher name changes between the three cases.
                    return BasePresenter.createScope((A) dependencyContext3.f.b.a(new k.a.b.b.i_2("PresenterCoroutineDispatcher", s.a.a(A.class), null, resolveOptions3)));
                }
                g.f.b.i_2.a("it");
                throw null;
            case 2:
                k.a.b.c.a_2 resolveContext3 = (k.a.b.c.a_2) obj;
                if (resolveContext3 != null) {
                    k.a.c.a.a_2 dependencyContext4 = (k.a.c.a.a_2) this.context;
                    k.a.b.c.b_2 resolveOptions4 = k.a.b.c.b_2.b;
                    A dispatcher2 = (A) dependencyContext4.f.b.a(new k.a.b.b.i_2("EventManagerCoroutineDispatcher", s.a.a(A.class), null, resolveOptions4));
                    k.a.c.a.a_2 dependencyContext5 = (k.a.c.a.a_2) this.context;
                    k.a.b.c.b_2 resolveOptions5 = k.a.b.c.b_2.b;
                    return BaseEventManagerImpl.createScope(dispatcher2, (Logger) dependencyContext5.f.b.a(new k.a.b.b.i_2("", s.a.a(Logger.class), null, resolveOptions5)));
                }
                g.f.b.i_2.a("it");
                throw null;
            default:
                throw null;
        }
    }
}
