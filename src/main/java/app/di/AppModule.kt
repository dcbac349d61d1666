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
import unnamed.DispatcherProviderLambda
import unnamed.EmptyActionLambda
import unnamed.ProtectedStorageInitializer

/**
 * Each definition is tied to the provider passed in its own call. Provider names need not match
 * the registered type; NewsLocalStorage, for example, uses EventRepositoryFactory.
 */
object AppModule : Function1<org.koin.dsl.context.ModuleDefinition, Unit> {

    /**
     * Types Preferences, CoroutineDispatcher and CoroutineScope are registered more than once under different qualifiers. A lookup must
     * pass the exact qualifier string to get the right one.
     */
    override fun invoke(context: org.koin.dsl.context.ModuleDefinition) {

        // -----------------------------------------------------------------------
        //  Storage
        // -----------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("OPEN_STORAGE", Preferences::class, kind = Kind.Single,
                definition = ProtectedStorageInitializer(0, context))
        )

        // EventStore has no qualifier and is Single, like the rest of the storage section.
        context.definitions.add(
            BeanDefinition<Any>("", EventStore::class, kind = Kind.Single,
                definition = StorageComponentProvider(context))
        )

        // Same type Preferences as OPEN_STORAGE. Only the qualifier and StorageProviderLambda's index (1
        // here, 0 there) tell them apart. ProtectedStorageFactory looks up this exact qualifier.
        context.definitions.add(
            BeanDefinition<Any>("PROTECTED_STORAGE", Preferences::class, kind = Kind.Single,
                definition = ProtectedStorageInitializer(1, context))
        )

        // Depends on the PROTECTED_STORAGE definition above.
        context.definitions.add(
            BeanDefinition<Any>("", ProtectedStorage::class, kind = Kind.Single,
                definition = ProtectedStorageFactory(context))
        )

        // -----------------------------------------------------------------------
        //  Logger
        // -----------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("", Logger::class, kind = Kind.Single,
                definition = SimpleFactory)
        )

        // The three dispatchers share type CoroutineDispatcher. They differ only by qualifier and EmptyActionLambda
        // instance: THIRD here, FIRST for use cases, SECOND for presenters.
        context.definitions.add(
            BeanDefinition<Any>("EventManagerCoroutineDispatcher", CoroutineDispatcher::class, kind = Kind.Single,
                definition = EmptyActionLambda.THIRD_INSTANCE)
        )

        // Scopes are Factory, not Single. DispatcherProviderLambda's index goes with the
        // qualifier: 2 here, 0 for UseCaseScope, 1 for PresenterScope. Keep each pair together.
        // EventManagerFactory looks up this qualifier.
        context.definitions.add(
            BeanDefinition<Any>("EventManagerScope", CoroutineScope::class, kind = Kind.Factory,
                definition = DispatcherProviderLambda(2, context))
        )

        // Needs the empty-qualifier Logger and the EventManagerScope registered above.
        context.definitions.add(
            BeanDefinition<Any>("", EventManager::class, kind = Kind.Single,
                definition = EventManagerFactory(context))
        )

        // -----------------------------------------------------------------------
        //  Job
        // -----------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("", FirebaseJobDispatcher::class, kind = Kind.Single,
                definition = JobDispatcherFactory(context))
        )

        // ---------------------------------------------------------------------------------------
        //  Local storages
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("", NewsLocalStorage::class, kind = Kind.Single,
                definition = EventRepositoryFactory(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", NewsRepository::class, kind = Kind.Single,
                definition = CompositeRepositoryFactory(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", TrackRepository::class, kind = Kind.Single,
                definition = ExamUseCaseFactory(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", AppConfigStorage::class, kind = Kind.Single,
                definition = ScoreApiFactory(context))
        )

        // Kept in a variable so bind() can be called with another type after the definition
        // is added. The same pattern follows for StorageRepository, DocsRepository2 and
        // SettingsRepository.
        val appConfigRepositoryDefinition =
            BeanDefinition<Any>("", AppConfigRepository::class, kind = Kind.Single,
                definition = StatisticsFactory(context))
        context.definitions.add(appConfigRepositoryDefinition)
        // Called on the same definition object that add received.
        appConfigRepositoryDefinition.bind(app.exam.repository.AppConfigRepository::class)

        context.definitions.add(
            BeanDefinition<Any>("", LoginStorage::class, kind = Kind.Single,
                definition = ResultsRepositoryFactory(context))
        )

        val storageRepositoryDefinition =
            BeanDefinition<Any>("", StorageRepository::class, kind = Kind.Single,
                definition = ScheduleRepositoryFactory(context))
        context.definitions.add(storageRepositoryDefinition)
        // StorageRepositoryBase is passed to a() here rather than getting its own definition.
        storageRepositoryDefinition.bind(StorageRepositoryBase::class)
        // The login and exam use cases ask for the login repository under these two names.
        storageRepositoryDefinition.bind(app.exam.repository.LoginRepository::class)
        storageRepositoryDefinition.bind(app.domain.repository.LoginRepository::class)

        context.definitions.add(
            BeanDefinition<Any>("", ExamSyncManager::class, kind = Kind.Single,
                definition = ConfigRepositoryFactory(context))
        )

        val docsRepositoryDefinition =
            BeanDefinition<Any>("", DocsRepository2::class, kind = Kind.Single,
                definition = OrderRepositoryFactory(context))
        context.definitions.add(docsRepositoryDefinition)
        docsRepositoryDefinition.bind(AgreementRepository::class)
        // The exam use case asks for the exam repository as ExamRepository.
        docsRepositoryDefinition.bind(ExamRepository::class)

        context.definitions.add(
            BeanDefinition<Any>("", SettingsLocalStorage::class, kind = Kind.Single,
                definition = LoginApiFactory(context))
        )

        val settingsRepositoryDefinition =
            BeanDefinition<Any>("", SettingsRepository::class, kind = Kind.Single,
                definition = LoginRepositoryFactory(context))
        context.definitions.add(settingsRepositoryDefinition)
        settingsRepositoryDefinition.bind(SettingsRepositoryBase::class)

        // DocsRepository is a separate definition from DocsRepository2 above, with its own
        // provider.
        context.definitions.add(
            BeanDefinition<Any>("", DocsRepository::class, kind = Kind.Single,
                definition = ParamsFactory(context))
        )

        // ---------------------------------------------------------------------------------------
        //  UseCases
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("UseCaseCoroutineDispatcher", CoroutineDispatcher::class, kind = Kind.Single,
                definition = EmptyActionLambda.FIRST_INSTANCE)
        )

        // Index 0 goes with UseCaseScope; see the note at EventManagerScope.
        context.definitions.add(
            BeanDefinition<Any>("UseCaseScope", CoroutineScope::class, kind = Kind.Factory,
                definition = DispatcherProviderLambda(0, context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", AppConfigUseCase::class, kind = Kind.Single,
                definition = ProfileUseCaseFactory(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", NewsUseCase::class, kind = Kind.Single,
                definition = ProfileDataFactory(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", TrackUseCase::class, kind = Kind.Single,
                definition = UseCaseFactory(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", LoginUseCase::class, kind = Kind.Single,
                definition = MainComponentProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", ExamUseCase::class, kind = Kind.Single,
                definition = ResultComponentProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", SettingsUseCase::class, kind = Kind.Single,
                definition = SubjectComponentProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", DocsUseCase::class, kind = Kind.Single,
                definition = ProfileComponentProvider(context))
        )

        // ---------------------------------------------------------------------------------------
        //  Presenters
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            BeanDefinition<Any>("PresenterCoroutineDispatcher", CoroutineDispatcher::class, kind = Kind.Single,
                definition = EmptyActionLambda.SECOND_INSTANCE)
        )

        // Index 1 goes with PresenterScope.
        context.definitions.add(
            BeanDefinition<Any>("PresenterScope", CoroutineScope::class, kind = Kind.Factory,
                definition = DispatcherProviderLambda(1, context))
        )

        // Presenters are Factory definitions, while the use cases and repositories are Single.
        context.definitions.add(
            BeanDefinition<Any>("", LoginPresenter::class, kind = Kind.Factory,
                definition = LoginPresenterProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", NewsPresenter::class, kind = Kind.Factory,
                definition = NewsPresenterProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", TrackPresenter::class, kind = Kind.Factory,
                definition = TrackPresenterProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", AgreementPresenter::class, kind = Kind.Factory,
                definition = AgreementPresenterProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", ExamPresenter::class, kind = Kind.Factory,
                definition = ExamPresenterProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", SettingsPresenter::class, kind = Kind.Factory,
                definition = SettingsPresenterProvider(context))
        )

        context.definitions.add(
            BeanDefinition<Any>("", DocsPresenter::class, kind = Kind.Factory,
                definition = DocsPresenterProvider(context))
        )

        // JobPresenter is the only presenter registered as Single rather than Factory.
        context.definitions.add(
            BeanDefinition<Any>("", JobPresenter::class, kind = Kind.Single,
                definition = ExamFlowProvider(context))
        )
    }
}
