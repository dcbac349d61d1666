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
import com.ironz.binaryprefs.Preferences as f_2
import kotlinx.coroutines.CoroutineDispatcher as A
import kotlinx.coroutines.CoroutineScope as F
import org.koin.dsl.definition.BeanDefinition as b_2
import org.koin.dsl.definition.Kind as c_2
import unnamed.DispatcherProviderLambda
import unnamed.EmptyActionLambda
import unnamed.StorageProviderLambda

/**
 * Each definition is tied to the provider passed in its own call. Provider names need not match
 * the registered type; NewsLocalStorage, for example, uses NewsLocalStorageFactory.
 */
object AppModule : Function1<org.koin.dsl.context.ModuleDefinition, Unit> {

    /**
     * Types f_2, A and F are registered more than once under different qualifiers. A lookup must
     * pass the exact qualifier string to get the right one.
     */
    override fun invoke(context: org.koin.dsl.context.ModuleDefinition) {

        // -----------------------------------------------------------------------
        //  Storage
        // -----------------------------------------------------------------------

        context.definitions.add(
            b_2<Any>("OPEN_STORAGE", f_2::class, null, null, c_2.Single, false, false,
                null, StorageProviderLambda(0, context), 140, null)
        )

        // EventStore has no qualifier and is Single, like the rest of the storage section.
        context.definitions.add(
            b_2<Any>("", EventStore::class, null, null, c_2.Single, false, false,
                null, StorageComponentProvider(context), 140, null)
        )

        // Same type f_2 as OPEN_STORAGE. Only the qualifier and StorageProviderLambda's index (1
        // here, 0 there) tell them apart. ProtectedStorageFactory looks up this exact qualifier.
        context.definitions.add(
            b_2<Any>("PROTECTED_STORAGE", f_2::class, null, null, c_2.Single, false, false,
                null, StorageProviderLambda(1, context), 140, null)
        )

        // Depends on the PROTECTED_STORAGE definition above.
        context.definitions.add(
            b_2<Any>("", ProtectedStorage::class, null, null, c_2.Single, false, false,
                null, ProtectedStorageFactory(context), 140, null)
        )

        // -----------------------------------------------------------------------
        //  Logger
        // -----------------------------------------------------------------------

        context.definitions.add(
            b_2<Any>("", Logger::class, null, null, c_2.Single, false, false,
                null, SimpleFactory, 140, null)
        )

        // The three dispatchers share type A. They differ only by qualifier and EmptyActionLambda
        // instance: THIRD here, FIRST for use cases, SECOND for presenters.
        context.definitions.add(
            b_2<Any>("EventManagerCoroutineDispatcher", A::class, null, null, c_2.Single, false, false,
                null, EmptyActionLambda.THIRD_INSTANCE, 140, null)
        )

        // Scopes are Factory, not Single. DispatcherProviderLambda's index goes with the
        // qualifier: 2 here, 0 for UseCaseScope, 1 for PresenterScope. Keep each pair together.
        // EventManagerFactory looks up this qualifier.
        context.definitions.add(
            b_2<Any>("EventManagerScope", F::class, null, null, c_2.Factory, false, false,
                null, DispatcherProviderLambda(2, context), 140, null)
        )

        // Needs the empty-qualifier Logger and the EventManagerScope registered above.
        context.definitions.add(
            b_2<Any>("", EventManager::class, null, null, c_2.Single, false, false,
                null, EventManagerFactory(context), 140, null)
        )

        // -----------------------------------------------------------------------
        //  Job
        // -----------------------------------------------------------------------

        context.definitions.add(
            b_2<Any>("", FirebaseJobDispatcher::class, null, null, c_2.Single, false, false,
                null, JobDispatcherFactory(context), 140, null)
        )

        // ---------------------------------------------------------------------------------------
        //  Local storages
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            b_2<Any>("", NewsLocalStorage::class, null, null, c_2.Single, false, false,
                null, NewsLocalStorageFactory(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", NewsRepository::class, null, null, c_2.Single, false, false,
                null, NewsRepositoryFactory(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", TrackRepository::class, null, null, c_2.Single, false, false,
                null, TrackRepositoryFactory(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", AppConfigStorage::class, null, null, c_2.Single, false, false,
                null, AppConfigStorageFactory(context), 140, null)
        )

        // Kept in a variable so bind() can be called with another type after the definition
        // is added. The same pattern follows for StorageRepository, DocsRepository2 and
        // SettingsRepository.
        val appConfigRepositoryDefinition =
            b_2<Any>("", AppConfigRepository::class, null, null, c_2.Single, false, false,
                null, AppConfigServiceFactory(context), 140, null)
        context.definitions.add(appConfigRepositoryDefinition)
        // Called on the same definition object that add received.
        appConfigRepositoryDefinition.bind(app.exam.repository.AppConfigRepository::class)

        context.definitions.add(
            b_2<Any>("", LoginStorage::class, null, null, c_2.Single, false, false,
                null, LoginStorageFactory(context), 140, null)
        )

        val storageRepositoryDefinition =
            b_2<Any>("", StorageRepository::class, null, null, c_2.Single, false, false,
                null, LoginRepositoryFactory(context), 140, null)
        context.definitions.add(storageRepositoryDefinition)
        // StorageRepositoryBase is passed to a() here rather than getting its own definition.
        storageRepositoryDefinition.bind(StorageRepositoryBase::class)
        // The login and exam use cases ask for the login repository under these two names.
        storageRepositoryDefinition.bind(app.exam.repository.LoginRepository::class)
        storageRepositoryDefinition.bind(app.domain.repository.LoginRepository::class)

        context.definitions.add(
            b_2<Any>("", ExamSyncManager::class, null, null, c_2.Single, false, false,
                null, ExamSyncManagerFactory(context), 140, null)
        )

        val docsRepositoryDefinition =
            b_2<Any>("", DocsRepository2::class, null, null, c_2.Single, false, false,
                null, ExamRepositoryFactory(context), 140, null)
        context.definitions.add(docsRepositoryDefinition)
        docsRepositoryDefinition.bind(AgreementRepository::class)
        // The exam use case asks for the exam repository as ExamRepository.
        docsRepositoryDefinition.bind(ExamRepository::class)

        context.definitions.add(
            b_2<Any>("", SettingsLocalStorage::class, null, null, c_2.Single, false, false,
                null, SettingsLocalStorageFactory(context), 140, null)
        )

        val settingsRepositoryDefinition =
            b_2<Any>("", SettingsRepository::class, null, null, c_2.Single, false, false,
                null, SettingsRepositoryFactory(context), 140, null)
        context.definitions.add(settingsRepositoryDefinition)
        settingsRepositoryDefinition.bind(SettingsRepositoryBase::class)

        // DocsRepository is a separate definition from DocsRepository2 above, with its own
        // provider.
        context.definitions.add(
            b_2<Any>("", DocsRepository::class, null, null, c_2.Single, false, false,
                null, DocsRepositoryFactory(context), 140, null)
        )

        // ---------------------------------------------------------------------------------------
        //  UseCases
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            b_2<Any>("UseCaseCoroutineDispatcher", A::class, null, null, c_2.Single, false, false,
                null, EmptyActionLambda.FIRST_INSTANCE, 140, null)
        )

        // Index 0 goes with UseCaseScope; see the note at EventManagerScope.
        context.definitions.add(
            b_2<Any>("UseCaseScope", F::class, null, null, c_2.Factory, false, false,
                null, DispatcherProviderLambda(0, context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", AppConfigUseCase::class, null, null, c_2.Single, false, false,
                null, AppConfigUseCaseFactory(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", NewsUseCase::class, null, null, c_2.Single, false, false,
                null, NewsUseCaseFactory(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", TrackUseCase::class, null, null, c_2.Single, false, false,
                null, UseCaseFactory(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", LoginUseCase::class, null, null, c_2.Single, false, false,
                null, MainComponentProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", ExamUseCase::class, null, null, c_2.Single, false, false,
                null, ResultComponentProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", SettingsUseCase::class, null, null, c_2.Single, false, false,
                null, SubjectComponentProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", DocsUseCase::class, null, null, c_2.Single, false, false,
                null, ProfileComponentProvider(context), 140, null)
        )

        // ---------------------------------------------------------------------------------------
        //  Presenters
        // ---------------------------------------------------------------------------------------

        context.definitions.add(
            b_2<Any>("PresenterCoroutineDispatcher", A::class, null, null, c_2.Single, false, false,
                null, EmptyActionLambda.SECOND_INSTANCE, 140, null)
        )

        // Index 1 goes with PresenterScope.
        context.definitions.add(
            b_2<Any>("PresenterScope", F::class, null, null, c_2.Factory, false, false,
                null, DispatcherProviderLambda(1, context), 140, null)
        )

        // Presenters are Factory definitions, while the use cases and repositories are Single.
        context.definitions.add(
            b_2<Any>("", LoginPresenter::class, null, null, c_2.Factory, false, false,
                null, LoginPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", NewsPresenter::class, null, null, c_2.Factory, false, false,
                null, NewsPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", TrackPresenter::class, null, null, c_2.Factory, false, false,
                null, TrackPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", AgreementPresenter::class, null, null, c_2.Factory, false, false,
                null, AgreementPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", ExamPresenter::class, null, null, c_2.Factory, false, false,
                null, ExamPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", SettingsPresenter::class, null, null, c_2.Factory, false, false,
                null, SettingsPresenterProvider(context), 140, null)
        )

        context.definitions.add(
            b_2<Any>("", DocsPresenter::class, null, null, c_2.Factory, false, false,
                null, DocsPresenterProvider(context), 140, null)
        )

        // JobPresenter is the only presenter registered as Single rather than Factory.
        context.definitions.add(
            b_2<Any>("", JobPresenter::class, null, null, c_2.Single, false, false,
                null, ExamFlowProvider(context), 140, null)
        )
    }
}
