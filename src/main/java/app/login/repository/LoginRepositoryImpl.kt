/*
 * Serves login state from a local LoginStorage and exposes a LoginApiClient through remote(). Each
 * storage method forwards straight to the local storage, with no caching or network call in
 * between. Callers that need the server must fetch the client through remote() and call it
 * themselves.
 */
package app.login.repository

import app.domain.repository.StorageRepository
import app.login.local.LoginStorage
import app.login.repository.api.LoginApiClient
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Login

/**
 * Both constructor parameters are public vals, so callers can reach either service directly as
 * well as through local() and remote().
 */
class LoginRepositoryImpl(
    val loginApiService: LoginApiClient,
    val loginLocalService: LoginStorage
) : StorageRepository {

    override fun local(): LoginStorage = loginLocalService

    override fun remote(): LoginApiClient = loginApiService

    override suspend fun getCheckTime(): Boolean = loginLocalService.getCheckTime()

    override suspend fun getLastCertificateYear(): CertificateYear? =
        loginLocalService.getCertificateYear()

    override suspend fun getLastCertificateYearLoggedIn(): Boolean =
        loginLocalService.getLastCertificateYearLoggedIn()

    override suspend fun setLastCertificateYearLoggedIn(value: Boolean) {
        loginLocalService.setLoggedIn(value)
    }

    override suspend fun setCheckTime(value: Boolean) {
        loginLocalService.setCheckTime(value)
    }

    /**
     * The year is passed through to storage unchanged; the result is null when storage has no
     * matching login.
     */
    override suspend fun getLogin(year: CertificateYear): Login? =
        loginLocalService.getLogin(year)

    /**
     * Only records the login against its year in local storage; nothing is sent to the server
     * here.
     */
    override suspend fun addToPendingLogoutList(year: CertificateYear, login: String) {
        loginLocalService.addToPendingLogoutList(year, login)
    }
}
