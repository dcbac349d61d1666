/*
 * Keeps login state in app preferences, converting between domain models and the LoginLocal
 * storage types on every read and write. The lists of logins, pending logouts and pending
 * agreements are never edited in place: a method reads the stored list, builds a new one and
 * assigns it back whole. These read-modify-write steps run inside synchronized on one shared
 * monitor, so concurrent updates on this instance cannot interleave and lose each other's entries.
 */
package app.login.local

import app.common.Utils
import app.prefs2.AppPreferences
import app.prefs2.ProtectedStorage
import com.ixlano.myzno.data.repository.login.local.LoginLocal
import com.ixlano.myzno.data.repository.login.local.LoginLocal.LoginList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingAgreementList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingLogoutList
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Login
import com.ixlano.myzno.domain.model.PendingAgreement
import timber.log.Timber

/**
 * Every method casts protectedStorage to AppPreferences, so any other ProtectedStorage
 * implementation makes each call throw ClassCastException.
 */
class LoginStorage(private val protectedStorage: ProtectedStorage) {

    // All locks refer to the same shared monitor.
    private val checkTimeLock = Unit
    private val loginLock = checkTimeLock
    private val pendingLogoutLock = loginLock
    private val pendingAgreementLock = pendingLogoutLock

    /**
     * Since all four locks are the same object, this call also waits for any list update running
     * on this instance.
     */
    fun setCheckTime(checkTime: Boolean) = synchronized(checkTimeLock) {
        Timber.d("[${Utils.describeObject(this)}] setCheckTime")
        (protectedStorage as AppPreferences).checkTime = checkTime
    }

    fun getCheckTime() = synchronized(checkTimeLock) {
        Timber.d("[${Utils.describeObject(this)}] getCheckTime")
        (protectedStorage as AppPreferences).checkTime
    }

    fun getCertificateYear(): CertificateYear {
        Timber.d("[${Utils.describeObject(this)}] getCertificateYear")
        // Compares field by field with the empty value; on a match it returns
        // CertificateYear.empty() itself, otherwise a new domain copy of the stored certificate
        // and year.
        return (protectedStorage as AppPreferences).lastCertificateYear.let {
            if (it.certificate == CertificateYear.empty().certificate
                && it.year == CertificateYear.empty().year
            )
                CertificateYear.empty()
            else
                with(it) { CertificateYear(certificate, year) }
        }
    }

    fun getLastCertificateYearLoggedIn(): Boolean {
        Timber.d("[${Utils.describeObject(this)}] getLastCertificateYearLoggedIn")
        return (protectedStorage as AppPreferences).isLastCertificateYearLoggedIn
    }

    fun getAllLogins(): List<Login> = synchronized(loginLock) {
        Timber.d("[${Utils.describeObject(this)}] getAllLogins")
        (protectedStorage as AppPreferences).loginList.items.map {
            // Destructuring depends on the component order of the stored login matching the Login
            // constructor order; reordering properties in either class would swap fields without a
            // compile error.
            val (certificate, year, pinHash, acceptedAgreementVersion, authToken, lastLogin) = it
            Login(certificate, year, pinHash, acceptedAgreementVersion, authToken, lastLogin)
        }
    }

    fun getPendingAgreements(): List<PendingAgreement> = synchronized(pendingAgreementLock) {
        Timber.d("[${Utils.describeObject(this)}] getPendingAgreements")
        (protectedStorage as AppPreferences).pendingAgreementList.items.map {
            val (certificateYear, acceptedVersionCode, acceptedTime, authToken, deviceModel) = it
            PendingAgreement(
                with(certificateYear) { CertificateYear(certificate, year) },
                acceptedVersionCode,
                acceptedTime,
                authToken,
                deviceModel
            )
        }
    }

    fun getPendingLogouts(): List<Pair<CertificateYear, String>> = synchronized(pendingLogoutLock) {
        Timber.d("[${Utils.describeObject(this)}] getPendingLogouts")
        (protectedStorage as AppPreferences).pendingLogoutList.items.map {
            Pair(with(it.first) { CertificateYear(certificate, year) }, it.second)
        }
    }

    /**
     * Returns the first stored login whose certificate and year both match, or null if none does;
     * saveLogin keeps one entry per pair, but setLoginList can store duplicates.
     */
    fun getLogin(certificateYear: CertificateYear): Login? = synchronized(loginLock) {
        Timber.d("[${Utils.describeObject(this)}] getLogin")
        (protectedStorage as AppPreferences).loginList.items.firstOrNull {
            it.certificate == certificateYear.certificate && it.year == certificateYear.year
        }?.let {
            with(it) { Login(certificate, year, pinHash, acceptedAgreementVersion, authToken, lastLogin) }
        }
    }

    fun setCertificateYear(lastCertificateYear: CertificateYear) {
        Timber.d("[${Utils.describeObject(this)}] setCertificateYear")
        (protectedStorage as AppPreferences).lastCertificateYear = with(lastCertificateYear) {
            LoginLocal.CertificateYear(certificate, year)
        }
    }

    fun setLoggedIn(isLastCertificateYearLoggedIn: Boolean) {
        Timber.d("[${Utils.describeObject(this)}] setLoggedIn")
        (protectedStorage as AppPreferences).isLastCertificateYearLoggedIn = isLastCertificateYearLoggedIn
    }

    fun removeLogout(
        certificateYear: CertificateYear,
        authToken: String,
    ) = synchronized(pendingLogoutLock) {
        Timber.d("[${Utils.describeObject(this)}] removeLogout")
        (protectedStorage as AppPreferences).pendingLogoutList.items.filter {
            it.first.certificate != certificateYear.certificate
                    || it.first.year != certificateYear.year
                    || it.second != authToken
        }.run {
            (protectedStorage as AppPreferences).pendingLogoutList = PendingLogoutList(this)
        }
    }

    /**
     * Replaces the stored list wholesale, in the given order and without removing duplicates.
     */
    fun setLoginList(loginList: List<Login>) = synchronized(loginLock) {
        Timber.d("[${Utils.describeObject(this)}] setLoginList")
        loginList.map {
            with(it) { LoginLocal.Login(certificate, year, pinHash, acceptedAgreementVersion, authToken, lastLogin) }
        }.run {
            (protectedStorage as AppPreferences).loginList = LoginList(this)
        }
    }

    fun removeAgreement(pendingAgreement: PendingAgreement) = synchronized(pendingAgreementLock) {
        Timber.d("[${Utils.describeObject(this)}] removeAgreement")
        (protectedStorage as AppPreferences).pendingAgreementList.items.filter {
            it.certificateYear.certificate != pendingAgreement.certificateYear.certificate
                    || it.certificateYear.year != pendingAgreement.certificateYear.year
                    || it.acceptedVersionCode != pendingAgreement.acceptedVersionCode
                    || it.acceptedTime != pendingAgreement.acceptedTime
                    || it.authToken != pendingAgreement.authToken
        }.run {
            (protectedStorage as AppPreferences).pendingAgreementList = PendingAgreementList(this)
        }
    }

    fun saveLogin(login: Login) = synchronized(loginLock) {
        Timber.d("[${Utils.describeObject(this)}] saveLogin")
        with(login) {
            LoginLocal.Login(certificate, year, pinHash, acceptedAgreementVersion, authToken, lastLogin)
        }.run {
            (protectedStorage as AppPreferences).loginList.items.filter {
                it.certificate != certificate || it.year != year
            }.let {
                it + this
            }.let(::LoginList).let {
                (protectedStorage as AppPreferences).loginList = it
            }
        }
    }

    fun clearAllAuthTokens() = synchronized(loginLock) {
        Timber.d("[${Utils.describeObject(this)}] clearAllAuthTokens")
        (protectedStorage as AppPreferences).loginList.items.map {
            // copy keeps every other field, so pin hash, agreement version and last login survive;
            // only the token changes.
            it.copy(authToken = "")
        }.let {
            LoginList(it)
        }.run {
            (protectedStorage as AppPreferences).loginList = this
        }
    }

    fun addToPendingLogoutList(certificateYear: CertificateYear, authToken: String) =
        synchronized(pendingLogoutLock) {
            Timber.d("[${Utils.describeObject(this)}] addToPendingLogoutList")
            (protectedStorage as AppPreferences).pendingLogoutList.items.let {
                // Appends without checking for an equal pair, so the same logout can be queued
                // twice; removeLogout then clears both copies at once.
                it + Pair(with(certificateYear) { LoginLocal.CertificateYear(certificate, year) }, authToken)
            }.run {
                // No cast is written because the cast earlier in this expression smart-casts the
                // private val protectedStorage to AppPreferences for the rest of it.
                protectedStorage.pendingLogoutList = PendingLogoutList(this)
            }
        }

    fun saveAgreement(pendingAgreement: PendingAgreement) = synchronized(pendingAgreementLock) {
        Timber.d("[${Utils.describeObject(this)}] saveAgreement")
        (protectedStorage as AppPreferences).pendingAgreementList.items.let {
            // Appends without deduplication; saving an equal agreement twice stores two entries,
            // and removeAgreement then drops both.
            it + with(pendingAgreement) {
                LoginLocal.PendingAgreement(
                    LoginLocal.CertificateYear(certificateYear.certificate, certificateYear.year),
                    acceptedVersionCode,
                    acceptedTime,
                    authToken,
                    deviceModel
                )
            }
        }.run {
            protectedStorage.pendingAgreementList = PendingAgreementList(this)
        }
    }
}
