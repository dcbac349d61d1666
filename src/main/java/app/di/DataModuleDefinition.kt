/*
 * Registers the data-layer singletons in a Koin module. Two OkHttpClient instances are kept apart
 * by name. Each factory except HttpClientFactory receives the module itself and looks up its own
 * dependencies when Koin invokes it, not at registration.
 */
package app.di

import app.config.service.api.ConfigApiClient
import app.docs.download2.DocumentDownloader
import app.exam.repository.remote.ExamApiService
import app.login.repository.api.LoginApiClient
import app.news.repository.remote.NewsRemoteService
import app.track.client.TrackApiClient
import okhttp3.OkHttpClient
import org.koin.dsl.context.ModuleDefinition

object DataModuleDefinition : (ModuleDefinition) -> Unit {
    override fun invoke(m: ModuleDefinition) {
        with(m) {
            // The "NEWS_OK_HTTP" name keeps this client apart from the "BASE_OK_HTTP" one, so
            // lookups must pass the right name.
            single<OkHttpClient>("NEWS_OK_HTTP", definition = HttpClientFactory)
            single<NewsRemoteService>(definition = NewsServiceFactory(this))

            // ExamApiFactory and LoginApiFactory fetch this client by its "BASE_OK_HTTP" name.
            single<OkHttpClient>("BASE_OK_HTTP", definition = BaseHttpClientFactory(this))
            single<TrackApiClient>(definition = TrackApiFactory(this))
            single<ConfigApiClient>(definition = ConfigApiFactory(this))

            single<LoginApiClient>(definition = LoginApiFactory(this))

            single<ExamApiService>(definition = ExamApiFactory(this))

            single<DocumentDownloader>(definition = DocumentDownloaderFactory(this))
        }
    }
}
