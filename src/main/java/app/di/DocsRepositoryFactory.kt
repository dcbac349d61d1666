/*
 * Builds DocsRepository around the container's DocumentDownloader. The parameter list is ignored,
 * and resolution fails if no downloader binding exists.
 */
package app.di

import app.docs.service.DocsRepository
import app.docs.download2.DocumentDownloader
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class DocsRepositoryFactory(val module: ModuleDefinition) : (ParameterList) -> DocsRepository {
    /**
     * Uses the singleton downloader, which is built on the base HTTP client and server URL.
     */
    override fun invoke(p: ParameterList): DocsRepository {
        return DocsRepository(
            docsApi = module.get<DocumentDownloader>()
        )
    }
}
