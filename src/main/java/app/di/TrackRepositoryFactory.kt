/*
 * Wraps the container's TrackApiClient in a TrackRepository. It reads no parameters and needs a
 * TrackApiClient binding when it runs.
 */
package app.di

import app.track.client.TrackApiClient
import app.track.TrackRepository
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class TrackRepositoryFactory(val module: ModuleDefinition) : (ParameterList) -> TrackRepository {
    /**
     * Wraps the singleton TrackApiClient, which is registered alongside the base HTTP client.
     */
    override fun invoke(p: ParameterList): TrackRepository {
        return TrackRepository(trackApiService = module.get<TrackApiClient>())
    }
}
