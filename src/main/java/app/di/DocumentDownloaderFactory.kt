/*
 * Builds DocumentDownloader on the named BASE_OK_HTTP client and the BASE_REST_SERVER_URL
 * property, the same pair that ConfigApiFactory resolves. The parameters are ignored.
 */
package app.di

import app.docs.download2.DocumentDownloader
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class DocumentDownloaderFactory(val module: ModuleDefinition) : (ParameterList) -> DocumentDownloader {
    override fun invoke(p: ParameterList): DocumentDownloader {
        val httpClient = module.get<OkHttpClient>("BASE_OK_HTTP")
        val baseUrl = module.getProperty<String>("BASE_REST_SERVER_URL")
        // Arguments are positional, so the order must stay client first, then base URL.
        return DocumentDownloader(httpClient, baseUrl)
    }
}
