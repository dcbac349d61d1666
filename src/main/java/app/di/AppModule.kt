/*
 * Registers the app's Koin definitions in one pass: storage preferences, logger, event manager,
 * job dispatcher, local storages and repositories, use cases and presenters. Each entry is a
 * BeanDefinition that pairs a type and a qualifier string with a provider object, and most
 * providers receive the module context. The shown factories resolve their own dependencies inside
 * invoke, so a dependency only has to be registered by the time an instance is requested, not
 * before the entry that needs it. Single entries keep one instance. Factory entries build a new
 * one on every lookup; these are the coroutine scopes and all presenters except JobPresenter. Some
 * definitions gain extra types through bind() after they are added, so one instance answers
 * several interface lookups.
 */
package app.di

import app.common.Logger
import app.config.service.local.AppConfigStorage
import app.domain.repository.AgreementRepository
import app.domain.repository.AppConfigRepository
import app.domain.repository.DocsRepository
import app.domain.repository.DocsRepository2
import app.domain.repository.ExamRepository
import app.domain.repository.NewsRepository
import app.domain.repository.SettingsRepository
import app.domain.repository.SettingsRepositoryBase
import app.domain.repository.StorageRepository
import app.domain.repository.StorageRepositoryBase
import app.domain.repository.TrackRepository
import app.exam.sync.ExamSyncManager
import app.job.JobPresenter
import app.login.local.LoginStorage
import app.news.repository.local.NewsLocalStorage
import app.prefs2.EventStore
import app.prefs2.ProtectedStorage
import app.settings.storage.SettingsLocalStorage
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.agreement.AgreementPresenter
import com.ixlano.myzno.data.presenter.docs.DocsPresenter
import com.ixlano.myzno.data.presenter.exam.ExamPresenter
import com.ixlano.myzno.data.presenter.login.LoginPresenter
import com.ixlano.myzno.data.presenter.news.NewsPresenter
import com.ixlano.myzno.data.presenter.settings.SettingsPresenter
import com.ixlano.myzno.data.presenter.track.TrackPresenter
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.DocsUseCase
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.NewsUseCase
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import com.ixlano.myzno.domain.usecase.TrackUseCase
import com.ironz.binaryprefs.Preferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import unnamed.ScopeProviderLambda
import unnamed.DispatcherProviderLambda
import unnamed.StorageProviderLambda

/**
 * Each definition is tied to the provider passed in its own call. Provider names need not match
 * the registered type; StorageRepository, for example, uses LoginRepositoryFactory.
 */
object AppModule : Function1<org.koin.dsl.context.ModuleDefinition, Unit> {

    /**
     * Types Preferences, CoroutineDispatcher and CoroutineScope are registered more than once under
     * different qualifiers. A lookup must pass the exact qualifier string to get the right one.
     */
    override fun invoke(context: org.koin.dsl.context.ModuleDefinition) {

        // -----------------------------------------------------------------------
        //  Storage
        // -----------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("OPEN_STORAGE", Preferences::class, null, null, Kind.Single, false, false,
                null, StorageProviderLambda(0, context), 140, null)
        )

        // EventStore uses an empty qualifier. That is the same form the shown factories pass for
        // unqualified lookups such as Logger, so a lookup must use "" to find it.
        context.definitions.add(
            BeanDefinition<Any>("", EventStore::class, null, null, Kind.Single, false, false,
                null, NewsPreferencesProvider(context), 140, null)
        )

        // Same type Preferences as OPEN_STORAGE. Only the qualifier and StorageProviderLambda's index (1
        // here, 0 there) tell them apart. ProtectedStorageFactory looks up this exact qualifier.
        context.definitions.add(
            BeanDefinition<Any>("PROTECTED_STORAGE", Preferences::class, null, null, Kind.Single, false, false,
                null, StorageProviderLambda(1, context), 140, null)
        )

        // ProtectedStorage is a Single, so every consumer shares the one AppPreferences object
        // that ProtectedStorageFactory builds around the protected Preferences.
        context.definitions.add(
            BeanDefinition<Any>("", ProtectedStorage::class, null, null, Kind.Single, false, false,
                null, ProtectedStorageFactory(context), 140, null)
        )

        // -----------------------------------------------------------------------
        //  Logger
        // -----------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("", Logger::class, null, null, Kind.Single, false, false,
                null, DebugLoggerFactory, 140, null)
        )

        // The three dispatchers share type CoroutineDispatcher. They differ only by qualifier and
        // DispatcherProviderLambda instance: EVENT_MANAGER_INSTANCE here, USE_CASE_INSTANCE for use
        // cases, PRESENTER_INSTANCE for presenters.
        context.definitions.add(
            BeanDefinition<Any>("EventManagerCoroutineDispatcher", CoroutineDispatcher::class, null, null, Kind.Single, false, false,
                null, DispatcherProviderLambda.EVENT_MANAGER_INSTANCE, 140, null)
        )

        // Scopes are Factory, not Single. ScopeProviderLambda's index goes with the
        // qualifier: 2 here, 0 for UseCaseScope, 1 for PresenterScope. Keep each pair together.
        // EventManagerFactory looks up this qualifier.
        context.definitions.add(
            BeanDefinition<Any>("EventManagerScope", CoroutineScope::class, null, null, Kind.Factory, false, false,
                null, ScopeProviderLambda(2, context), 140, null)
        )

        // EventManager is a Single built from Logger and EventManagerScope. Because that scope is
        // a Factory, the first resolution creates a fresh scope, and this one EventManager keeps
        // that scope from then on.
        context.definitions.add(
            BeanDefinition<Any>("", EventManager::class, null, null, Kind.Single, false, false,
                null, EventManagerFactory(context), 140, null)
        )

        // -----------------------------------------------------------------------
        //  Job
        // -----------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("", FirebaseJobDispatcher::class, null, null, Kind.Single, false, false,
                null, JobDispatcherFactory(context), 140, null)
        )

        // ---------------------------------------------------------------------------------------
        //  Local storages
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("", NewsLocalStorage::class, null, null, Kind.Single, false, false,
                null, NewsLocalStorageFactory(context), 140, null)
        )

        // NewsRepository is built once by NewsRepositoryFactory on first lookup and is reused by
        // every later lookup.
        context.definitions.add(
            BeanDefinition<Any>("", NewsRepository::class, null, null, Kind.Single, false, false,
                null, NewsRepositoryFactory(context), 140, null)
        )

        // TrackRepository is a Single with its own factory, so all lookups share one instance.
        context.definitions.add(
            BeanDefinition<Any>("", TrackRepository::class, null, null, Kind.Single, false, false,
                null, TrackRepositoryFactory(context), 140, null)
        )

        // AppConfigStorage has its own Single definition, separate from the AppConfigRepository
        // definition below, so the two types resolve to different objects.
        context.definitions.add(
            BeanDefinition<Any>("", AppConfigStorage::class, null, null, Kind.Single, false, false,
                null, AppConfigStorageFactory(context), 140, null)
        )

        // Kept in a variable so bind() can be called with another type after the definition
        // is added. The same pattern follows for StorageRepository, DocsRepository2 and
        // SettingsRepository.
        val appConfigRepositoryDefinition =
            BeanDefinition<Any>("", AppConfigRepository::class, null, null, Kind.Single, false, false,
                null, AppConfigServiceFactory(context), 140, null)
        // definitions.add stores this same object, so the bind() call after it still changes the
        // definition that is registered.
        context.definitions.add(appConfigRepositoryDefinition)
        // Lookups for app.exam.repository.AppConfigRepository now return the same singleton as
        // app.domain.repository.AppConfigRepository. Both types share the simple name, so only the
        // full name tells them apart.
        appConfigRepositoryDefinition.bind(app.exam.repository.AppConfigRepository::class)

        // LoginStorage is a Single built by LoginStorageFactory.
        context.definitions.add(
            BeanDefinition<Any>("", LoginStorage::class, null, null, Kind.Single, false, false,
                null, LoginStorageFactory(context), 140, null)
        )

        // After the binds below, this one instance answers four types: StorageRepository,
        // StorageRepositoryBase and both LoginRepository types.
        val storageRepositoryDefinition =
            BeanDefinition<Any>("", StorageRepository::class, null, null, Kind.Single, false, false,
                null, LoginRepositoryFactory(context), 140, null)
        // This must stay the same object that the binds below act on. A copy added here would not
        // carry the extra types.
        context.definitions.add(storageRepositoryDefinition)
        // StorageRepositoryBase is passed to bind() here rather than getting its own definition.
        storageRepositoryDefinition.bind(StorageRepositoryBase::class)
        // The login and exam use cases ask for the login repository under these two names.
        storageRepositoryDefinition.bind(app.exam.repository.LoginRepository::class)
        // Two LoginRepository types exist in different packages, so each is bound by its full
        // name. Dropping either bind removes that type from this definition.
        storageRepositoryDefinition.bind(app.domain.repository.LoginRepository::class)

        // ExamSyncManager is a Single built by ExamSyncManagerFactory.
        context.definitions.add(
            BeanDefinition<Any>("", ExamSyncManager::class, null, null, Kind.Single, false, false,
                null, ExamSyncManagerFactory(context), 140, null)
        )

        // The primary type is DocsRepository2, but the instance comes from ExamRepositoryFactory.
        // After the binds, this one instance also serves AgreementRepository and ExamRepository
        // lookups.
        val docsRepositoryDefinition =
            BeanDefinition<Any>("", DocsRepository2::class, null, null, Kind.Single, false, false,
                null, ExamRepositoryFactory(context), 140, null)
        context.definitions.add(docsRepositoryDefinition)
        // AgreementRepository lookups get the same instance as DocsRepository2 rather than one of
        // their own.
        docsRepositoryDefinition.bind(AgreementRepository::class)
        // The exam use case asks for the exam repository as ExamRepository.
        docsRepositoryDefinition.bind(ExamRepository::class)

        // SettingsLocalStorage is a Single built by SettingsLocalStorageFactory.
        context.definitions.add(
            BeanDefinition<Any>("", SettingsLocalStorage::class, null, null, Kind.Single, false, false,
                null, SettingsLocalStorageFactory(context), 140, null)
        )

        // Through the bind below, SettingsRepository and SettingsRepositoryBase resolve to one
        // shared instance.
        val settingsRepositoryDefinition =
            BeanDefinition<Any>("", SettingsRepository::class, null, null, Kind.Single, false, false,
                null, SettingsRepositoryFactory(context), 140, null)
        context.definitions.add(settingsRepositoryDefinition)
        settingsRepositoryDefinition.bind(SettingsRepositoryBase::class)

        // DocsRepository is a separate definition from DocsRepository2 above, so the two types
        // give different instances.
        context.definitions.add(
            BeanDefinition<Any>("", DocsRepository::class, null, null, Kind.Single, false, false,
                null, DocsRepositoryFactory(context), 140, null)
        )

        // ---------------------------------------------------------------------------------------
        //  UseCases
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("UseCaseCoroutineDispatcher", CoroutineDispatcher::class, null, null, Kind.Single, false, false,
                null, DispatcherProviderLambda.USE_CASE_INSTANCE, 140, null)
        )

        // This is a Factory, so each lookup of UseCaseScope builds a new CoroutineScope and two
        // holders never share one.
        context.definitions.add(
            BeanDefinition<Any>("UseCaseScope", CoroutineScope::class, null, null, Kind.Factory, false, false,
                null, ScopeProviderLambda(0, context), 140, null)
        )

        // Every use case below is a Single. Each is created on its first lookup and then shared by
        // every later lookup.
        context.definitions.add(
            BeanDefinition<Any>("", AppConfigUseCase::class, null, null, Kind.Single, false, false,
                null, AppConfigUseCaseFactory(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", NewsUseCase::class, null, null, Kind.Single, false, false,
                null, NewsUseCaseFactory(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", TrackUseCase::class, null, null, Kind.Single, false, false,
                null, TrackUseCaseFactory(context), 140, null)
        )

        // Providers named ...Provider register exactly like the ...Factory ones. Only the object
        // passed as the last provider argument matters.
        context.definitions.add(
            BeanDefinition<Any>("", LoginUseCase::class, null, null, Kind.Single, false, false,
                null, LoginUseCaseProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", ExamUseCase::class, null, null, Kind.Single, false, false,
                null, ExamUseCaseProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", SettingsUseCase::class, null, null, Kind.Single, false, false,
                null, SettingsUseCaseProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", DocsUseCase::class, null, null, Kind.Single, false, false,
                null, DocsUseCaseProvider(context), 140, null)
        )

        // ---------------------------------------------------------------------------------------
        //  Presenters
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("PresenterCoroutineDispatcher", CoroutineDispatcher::class, null, null, Kind.Single, false, false,
                null, DispatcherProviderLambda.PRESENTER_INSTANCE, 140, null)
        )

        // Like the other scopes, this is a Factory, so each PresenterScope lookup yields a fresh
        // CoroutineScope.
        context.definitions.add(
            BeanDefinition<Any>("PresenterScope", CoroutineScope::class, null, null, Kind.Factory, false, false,
                null, ScopeProviderLambda(1, context), 140, null)
        )

        // Presenters are Factory entries, so each lookup constructs a new presenter and state held
        // in one is not shared with another lookup.
        context.definitions.add(
            BeanDefinition<Any>("", LoginPresenter::class, null, null, Kind.Factory, false, false,
                null, LoginPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", NewsPresenter::class, null, null, Kind.Factory, false, false,
                null, NewsPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", TrackPresenter::class, null, null, Kind.Factory, false, false,
                null, TrackPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", AgreementPresenter::class, null, null, Kind.Factory, false, false,
                null, AgreementPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", ExamPresenter::class, null, null, Kind.Factory, false, false,
                null, ExamPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", SettingsPresenter::class, null, null, Kind.Factory, false, false,
                null, SettingsPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            BeanDefinition<Any>("", DocsPresenter::class, null, null, Kind.Factory, false, false,
                null, DocsPresenterProvider(context), 140, null)
        )

        // JobPresenter is the only presenter registered as a Single, so all lookups share one
        // instance, unlike the Factory presenters above.
        context.definitions.add(
            BeanDefinition<Any>("", JobPresenter::class, null, null, Kind.Single, false, false,
                null, JobPresenterProvider(context), 140, null)
        )
    }
}
