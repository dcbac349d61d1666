/*
 * Builds TrackUseCaseImpl by asking Koin's instance registry directly for the domain
 * TrackRepository, the Logger and the CoroutineScope named UseCaseScope. Each lookup uses empty
 * parameters and no scope, and each cast throws ClassCastException if the binding returns another
 * type.
 */
package app.di

import app.common.Logger
import app.domain.repository.TrackRepository
import app.exam.usecase.TrackUseCaseImpl
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import kotlinx.coroutines.CoroutineScope

class TrackUseCaseFactory(val module: org.koin.dsl.context.ModuleDefinition) : (org.koin.core.parameter.ParameterList) -> TrackUseCaseImpl {
    override fun invoke(parameters: org.koin.core.parameter.ParameterList): TrackUseCaseImpl {

        // The repository and logger are resolved with an empty qualifier, so their default unnamed
        // bindings are used.
        val trackRepository = module.koinContext.instanceRegistry.resolve(InstanceRequest("", TrackRepository::class, null, emptyParameterDefinition())) as TrackRepository
        val logger = module.koinContext.instanceRegistry.resolve(InstanceRequest("", Logger::class, null, emptyParameterDefinition())) as Logger
        // The scope must be registered under the "UseCaseScope" qualifier.
        val useCaseScope = module.koinContext.instanceRegistry.resolve(
            InstanceRequest("UseCaseScope", CoroutineScope::class, null, emptyParameterDefinition())
        ) as CoroutineScope

        // Arguments are positional: repository, logger, scope. The incoming parameters are not
        // forwarded to any of the three lookups.
        return TrackUseCaseImpl(trackRepository, logger, useCaseScope)
    }
}
