/*
 * Extends the source-accessor interface of the same name with suspending reads and writes of login
 * state. This covers the check-time flag, the last certificate year and whether it is logged in,
 * the stored logins, and the pending logout list.
 */
package app.domain.repository

import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Login

/**
 * The login repository: the local and remote sources of app.exam.repository.LoginRepository and
 * the stored login state read through them.
 */
interface LoginRepository : app.exam.repository.LoginRepository {

    suspend fun getCheckTime(): Boolean

    suspend fun getLastCertificateYear(): CertificateYear?

    suspend fun getLastCertificateYearLoggedIn(): Boolean

    suspend fun setLastCertificateYearLoggedIn(value: Boolean)

    suspend fun setCheckTime(value: Boolean)

    suspend fun getLogin(year: CertificateYear): Login?

    suspend fun addToPendingLogoutList(year: CertificateYear, login: String)
}
