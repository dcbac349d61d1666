/*
 * Handles login-related requests one at a time through a single actor: online and offline login,
 * logouts, agreement acceptance, time checks and the jobs that notify the server. Callers hand a
 * Request to execute. The actor takes requests from an unbounded channel and dispatches each to
 * its handler. Each handler answers through the request's own response, completing it or failing
 * it, rather than returning a value. All handlers share local state in the login repository: the
 * saved logins, the current certificate year, the logged-in and check-time flags, and queues of
 * pending logouts and agreements. Logins and logouts add to those queues, and the two
 * JobNotifyServer handlers later drain them against the server.
 */
package app.exam.usecase

import app.common.AppSecurity
import app.common.Logger
import app.exam.common.PinHasher
import app.common.Utils
import app.exam.repository.AppConfigRepository
import app.exam.repository.LoginRepository
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Login
import com.ixlano.myzno.domain.model.PendingAgreement
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase.LoginException
import com.ixlano.myzno.domain.usecase.LoginUseCase.Request
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import java.security.GeneralSecurityException
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

class LoginUseCaseImpl(
        private val appConfigRepository: AppConfigRepository,
        internal val loginRepository: LoginRepository,
        private val security: AppSecurity,
        private val logger: Logger,
        private val useCaseScope: CoroutineScope
) : LoginUseCase, CoroutineScope {
    /**
     * The class is its own scope and borrows useCaseScope's context, so the actor and every async
     * call in the handlers run inside that scope and are cancelled with it.
     */
    override val coroutineContext: CoroutineContext
        get() = useCaseScope.coroutineContext

    // Requests are handled one after another in the order they were sent
    private val actor = actor<Request>(coroutineContext, Channel.UNLIMITED) {
        // Each handler is awaited before the next request is taken. A handler that suspends on a
        // remote call therefore holds back every later request, including the quick local reads at
        // the end.
        for (request in channel) {
            when (request) {
                is Request.LoginOnline -> onLoginOnline(request)
                is Request.LoginOffline -> onLoginOffline(request)
                is Request.LogoutAllByRegTokenRefresh -> onLogoutAllByRegTokenRefresh(request)
                is Request.RemoveOldCertificates -> onRemoveOldCertificates(request)
                is Request.AcceptAgreement -> onAcceptAgreement(request)
                is Request.ShowAgreement -> onShowAgreement(request)
                is Request.JobNotifyServerAgreement -> onJobNotifyServerAgreement(request)
                is Request.JobNotifyServerLogout -> onJobNotifyServerLogout(request)
                is Request.VerifyLocalTime -> onVerifyLocalTime(request)
                is Request.GetLastCertificateYear -> onGetLastCertificateYear(request)
                is Request.GetLoggedInCertificateYear -> onGetLoggedInCertificateYear(request)
                is Request.CheckTime -> onCheckTime(request)
                is Request.LogoutByUser -> onLogoutByUser(request)
            }
        }
    }

    /**
     * Returns once the request is queued, and with UNLIMITED capacity send never waits for space.
     * The outcome reaches the caller only through request.response.
     */
    override suspend fun execute(request: Request) {
        actor.send(request)
    }

    private suspend fun onLoginOnline(request: Request.LoginOnline) {

        // Fails with FullAppConfigNotSet before any remote call when isFullAppConfigSet is false.
        val appConfig = appConfigRepository.local().getAppConfig()
        if (!appConfig.isFullAppConfigSet) {
            request.response.completeExceptionally(LoginException.FullAppConfigNotSet(""))
            return
        }
        // The exa code is fetched concurrently while the PIN is hashed, and it is awaited only
        // when the token is built.
        val exaCode = async { loginRepository.remote().getExaCode() }
        // Each online login gets a fresh salt. The resulting hash goes into the registration token
        // and is stored with the Login, and onLoginOffline later checks the PIN against it.
        val pinHash = PinHasher.hashPin(request.pin, PinHasher.salt())

        val loginTokenJson = try {
            security.buildRegistrationToken(
                regToken = appConfig.regToken,
                clientPrvKey = appConfig.clientPrvCert,
                exaCode = exaCode.await(),
                certificate = request.certificateYear.certificate,
                year = request.certificateYear.year,
                pinHash = pinHash)
        } catch (e: IllegalArgumentException) {
            request.response.completeExceptionally(LoginException.LoginErrorTryOffline(e.message, e.cause))
            return
        } catch (e: GeneralSecurityException) {
            request.response.completeExceptionally(LoginException.LoginErrorTryOffline(e.message, e.cause))
            return
        }

        val authToken = try {
            loginRepository.remote().requestLogin(loginTokenJson)
        } catch (e: RuntimeException) {
            // Server rejections are mapped to specific errors: LoginInvalidException becomes
            // WrongCertOrPinOrYear and LoginCanceledException becomes CertCanceled. Any other
            // RuntimeException becomes LoginErrorTryOffline.
            request.response.completeExceptionally(when (e) {
                is UseCaseExceptions.LoginInvalidException -> LoginException.WrongCertOrPinOrYear(e.message, e.cause)
                is UseCaseExceptions.LoginCanceledException -> LoginException.CertCanceled(e.message, e.cause)
                else -> LoginException.LoginErrorTryOffline(e.message, e.cause)
            })
            return
        }
        if (authToken.isBlank()) {
            request.response.completeExceptionally(LoginException.LoginErrorTryOffline("AUTH_TOKEN is Blank", null))
            return
        }
        // The token is verified against the server's public certificate before anything is stored.
        // A false result or an exception leaves every piece of local state unchanged.
        val valid = try {
            security.verifyAuthToken(
                regToken = appConfig.regToken,
                serverPublicCert = appConfig.serverPubCert,
                token = authToken,
                certificate = request.certificateYear.certificate,
                year = request.certificateYear.year)
        } catch (e: RuntimeException) {
            request.response.completeExceptionally(LoginException.LoginErrorTryOffline(e.message, e.cause))
            return
        }
        if (valid) {
            val existingLogin = loginRepository.local().getLogin(request.certificateYear)
            // Keeps the agreement version from an earlier login of the same certificate year, or
            // -1 when there is none. With -1, onShowAgreement reports true unless appVersion is
            // itself -1.
            val latestAcceptedVersion = existingLogin?.acceptedAgreementVersion ?: -1
            val login = Login(
                request.certificateYear.certificate,
                request.certificateYear.year,
                pinHash,
                latestAcceptedVersion,
                authToken,
                Utils.formatNow()
            )
            loginRepository.local().saveLogin(login)

            // Log out the previously active certificate
            val newCertificateYear = CertificateYear.fromLogin(login)
            val existingCertificate = loginRepository.local().getCertificateYear()
            // Something is queued only when a different certificate year was current, so logging
            // in again with the same one queues nothing. The queued token is whatever the previous
            // login stored, which may be blank; onJobNotifyServerLogout drops blank entries
            // without calling the server.
            if (existingCertificate.isNotEmpty() && existingCertificate != newCertificateYear) {
                val previousLogin = loginRepository.local().getLogin(existingCertificate)
                if (previousLogin != null) {
                    loginRepository.local().addToPendingLogoutList(existingCertificate, previousLogin.authToken)
                }
            }
            loginRepository.local().setCertificateYear(newCertificateYear)

            loginRepository.local().setLoggedIn(true)
            // After a successful login, CheckTime reports true.
            loginRepository.local().setCheckTime(true)
            request.response.complete(true)
        } else {
            request.response.completeExceptionally(LoginException.LoginErrorTryOffline("AUTH_TOKEN is not valid", null))
        }

    }

    /**
     * Needs a stored login with a non-blank token. Both logout handlers blank or clear tokens, so
     * after a logout this fails with NoOfflineDataInetRequired until the next online login.
     */
    private suspend fun onLoginOffline(request: Request.LoginOffline) {
        val login = loginRepository.local().getLogin(request.certificateYear)
        if (login == null || login.authToken.isBlank()) {
            request.response.completeExceptionally(LoginException.NoOfflineDataInetRequired(""))
            return
        }

        // The PIN is checked only against the locally stored salted hash; the server is not
        // contacted.
        val valid = PinHasher.verifyPin(request.pin, login.pinHash)
        if (!valid) {
            request.response.completeExceptionally(LoginException.WrongCertOrPinOrYear("", null))
            return
        }
        // Reuses the stored hash, accepted agreement version and auth token, and only refreshes
        // the timestamp.
        val newLogin = Login(request.certificateYear.certificate, request.certificateYear.year, login.pinHash, login.acceptedAgreementVersion, login.authToken, Utils.formatNow())
        loginRepository.local().saveLogin(newLogin)

        // Log out the previously active certificate
        val newCertificateYear = CertificateYear.fromLogin(newLogin)
        val existingCertificate = loginRepository.local().getCertificateYear()
        if (existingCertificate.isNotEmpty() && existingCertificate != newCertificateYear) {
            val existingLogin = loginRepository.local().getLogin(existingCertificate)
            if (existingLogin != null) {
                loginRepository.local().addToPendingLogoutList(existingCertificate, existingLogin.authToken)
            }
        }
        loginRepository.local().setCertificateYear(newCertificateYear)

        loginRepository.local().setLoggedIn(true)
        loginRepository.local().setCheckTime(true)
        request.response.complete(true)
    }

    /**
     * Queues every stored token for the server logout job and then clears all tokens locally, so
     * any later offline login fails until an online one succeeds. The current certificate year is
     * left unchanged.
     */
    private suspend fun onLogoutAllByRegTokenRefresh(request: Request.LogoutAllByRegTokenRefresh) {
        // Logout all certificates
        val allLogins = loginRepository.local().getAllLogins()
        for (login in allLogins) {
            val certificateYear = CertificateYear(login.certificate, login.year)
            loginRepository.local().addToPendingLogoutList(certificateYear, login.authToken)
        }
        loginRepository.local().clearAllAuthTokens()
        loginRepository.local().setLoggedIn(false)
        request.response.complete(Unit)
    }

    private suspend fun onRemoveOldCertificates(request: Request.RemoveOldCertificates) {
        // Example: with five logins, the first two in LastLoginComparator order are kept through
        // setLoginList and the other three are returned as CertificateYears. With two or fewer
        // logins, all are kept and the returned list is empty.
        val logins = loginRepository.local().getAllLogins()
                .sortedWith(LastLoginComparator())
        loginRepository.local().setLoginList(logins.take(2))


        val removedCertificates = logins
                .drop(2) // starting from the third element
                .map(CertificateYear.Companion::fromLogin)
        request.response.complete(removedCertificates)
    }

    /**
     * Records locally that appConfig.appVersion was accepted. It also queues a PendingAgreement
     * carrying the login's current token, for onJobNotifyServerAgreement to send.
     */
    private suspend fun onAcceptAgreement(request: Request.AcceptAgreement) {
        val storedLogin = loginRepository.local().getLogin(request.certificateYear)
        if (storedLogin == null) {
            request.response.completeExceptionally(UseCaseExceptions.IllegalApplicationSate("LoginUseCaseImpl.onAcceptAgreement: No certificate found"))
            return
        }
        val appConfig = appConfigRepository.local().getAppConfig()
        // set login accepted version to latest agreement version
        val login = storedLogin.copy(acceptedAgreementVersion = appConfig.appVersion)
        loginRepository.local().saveLogin(login)
        // If the captured token is blank, the agreement job removes this entry without notifying
        // the server.
        val agreement = PendingAgreement(
            request.certificateYear,
            appConfig.appVersion,
            Utils.formatNow(),
            login.authToken,
            request.deviceModel)
        loginRepository.local().saveAgreement(agreement)

        request.response.complete(Unit)
    }

    private suspend fun onShowAgreement(request: Request.ShowAgreement) {
        val login = loginRepository.local().getLogin(request.certificateYear)
        if (login == null) {
            request.response.completeExceptionally(UseCaseExceptions.IllegalApplicationSate("LoginUseCaseImpl.onShowAgreement: No certificate found"))
            return
        }
        val appConfig = appConfigRepository.local().getAppConfig()
        // Any difference counts, whether the stored version is older or newer, including -1 for a
        // certificate that has never accepted.
        val showAgreement = appConfig.appVersion != login.acceptedAgreementVersion
        request.response.complete(showAgreement)
    }

    /**
     * Completes true only when every pending agreement was either confirmed by the server or
     * dropped for a blank token. A failure to build a token ends the run at once with false,
     * leaving that entry and the later ones queued for the next run.
     */
    private suspend fun onJobNotifyServerAgreement(job: Request.JobNotifyServerAgreement) {
        val appConfig = appConfigRepository.local().getAppConfig()
        if (!appConfig.isFullAppConfigSet) {
            logger.error(IllegalStateException("LoginUseCaseImpl.OnJobNotifyServerAgreement: " + "FullAppConfigSet not set"), "")
            job.response.complete(false)
            return
        }

        var needToCheckMore = false

        val agreements = loginRepository.local().getPendingAgreements()
        for (agreement in agreements) {
            if (agreement.authToken.isBlank()) {
                loginRepository.local().removeAgreement(agreement)
                continue
            }
            // A fresh exa code is fetched for each agreement token.
            val exaCode = async { loginRepository.remote().getExaCode() }
            val agreementTokenJson = try {
                security.buildAgreementToken(
                    clientPrvKey = appConfig.clientPrvCert,
                    exaCode = exaCode.await(),
                    pendingAgreement = agreement)
            } catch (e: IllegalArgumentException) {
                logger.error(e, "LoginUseCaseImpl.OnJobNotifyServerAgreement: " + e.cause)
                job.response.complete(false)
                return
            } catch (e: GeneralSecurityException) {
                logger.error(e, "LoginUseCaseImpl.OnJobNotifyServerAgreement: " + e.cause)
                job.response.complete(false)
                return
            }
            // An agreement the server does not confirm stays queued and makes the result false.
            // Later entries are still tried.
            val valid = loginRepository.remote().requestNotifyAgreement(agreementTokenJson)
            if (valid) {
                loginRepository.local().removeAgreement(agreement);
            } else {
                needToCheckMore = true
            }
        }
        job.response.complete(!needToCheckMore)

    }

    /**
     * Follows the same drain-and-report pattern as onJobNotifyServerAgreement, but for the pending
     * logouts. Here a missing full config is logged at debug level, not as an error.
     */
    private suspend fun onJobNotifyServerLogout(job: Request.JobNotifyServerLogout) {

        val appConfig = appConfigRepository.local().getAppConfig()
        if (!appConfig.isFullAppConfigSet) {
            logger.debug("LoginUseCaseImpl.OnJobNotifyServerLogout: FullAppConfigSet not set")
            job.response.complete(false)
            return
        }

        var needCheckMore = false

        val pendingLogouts = loginRepository.local().getPendingLogouts()
        for((certificateYear, authToken) in pendingLogouts) {
            if (authToken.isBlank()) {
                loginRepository.local().removeLogout(certificateYear, authToken)
                continue
            }
            val exaCode = async { loginRepository.remote().getExaCode() }
            val logoutTokenJson = try {
                security.buildLogoutToken(
                    regToken = appConfig.regToken,
                    clientPrvKey = appConfig.clientPrvCert,
                    exaCode = exaCode.await(),
                    certificateYear = certificateYear,
                    authToken = authToken)
            } catch (e: IllegalArgumentException) {
                logger.error(e, "LoginUseCaseImpl.OnJobNotifyServerLogout: " + e.cause)
                job.response.complete(false)
                return
            } catch (e: GeneralSecurityException) {
                logger.error(e, "LoginUseCaseImpl.OnJobNotifyServerLogout: " + e.cause)
                job.response.complete(false)
                return
            }
            // A logout the server does not confirm stays queued and makes the result false. Later
            // entries are still tried.
            val valid = loginRepository.remote().requestNotifyLogout(logoutTokenJson)
            if (valid) {
                loginRepository.local().removeLogout(certificateYear, authToken)
            } else {
                needCheckMore = true
            }
        }
        job.response.complete(!needCheckMore)
    }

    /**
     * Reads the exa code as the server time in seconds and completes with true when the device's
     * clock or zone does not match. Example: if the server is 400 s ahead, diff is 400000 ms, and
     * 400000/1000/60 gives 6 minutes, which is over 5, so the result is true. Because the division
     * is on integers, gaps of up to 359 s still count as 5 minutes.
     */
    private suspend fun onVerifyLocalTime(request: Request.VerifyLocalTime) {
        val remoteRepository = loginRepository.remote()
        val serverTime = remoteRepository.getExaCode().toLong()
        val diff = serverTime * 1000 - System.currentTimeMillis()
        val abs = abs(diff)
        val serverMinutes = abs / 1000 / 60
        // The device's offset now must equal Utils.kievTimeZone's offset at the server time. If
        // the device is set to another zone, the offsets differ and the check fails even when the
        // clocks agree.
        val tz = TimeZone.getDefault().getOffset(Date().time)
        val kievTz = Utils.kievTimeZone.getOffset(serverTime * 1000)
        val failure = !(serverMinutes <= 5 && tz == kievTz)
        request.response.complete(failure)
    }

    private fun onGetLastCertificateYear(request: Request.GetLastCertificateYear) {
        // Returns the stored certificate year whether or not it is logged in;
        // onGetLoggedInCertificateYear applies that filter.
        request.response.complete(loginRepository.local().getCertificateYear())
    }

    /**
     * The last certificate year while it is still logged in; after a logout the empty one.
     */
    private fun onGetLoggedInCertificateYear(request: Request.GetLoggedInCertificateYear) {
        val certificateYear = if (loginRepository.local().getLastCertificateYearLoggedIn())
            loginRepository.local().getCertificateYear() else CertificateYear.empty()
        request.response.complete(certificateYear)
    }

    /**
     * True while the local time is to be checked against the server's (set at every login); the
     * check itself is VerifyLocalTime.
     */
    private fun onCheckTime(request: Request.CheckTime) {
        request.response.complete(loginRepository.local().getCheckTime())
    }

    /**
     * Logs out one certificate as onLogoutAllByRegTokenRefresh does all of them: its token is
     * queued for the server logout job and cleared locally, so the next login must be online.
     */
    private fun onLogoutByUser(request: Request.LogoutByUser) {
        // When no login is stored, only the logged-in flag is cleared. Unlike the logout-all path,
        // the certificate year stays current, so GetLastCertificateYear still returns it.
        val login = loginRepository.local().getLogin(request.certificateYear)
        if (login != null) {
            loginRepository.local().addToPendingLogoutList(request.certificateYear, login.authToken)
            loginRepository.local().saveLogin(login.copy(authToken = ""))
        }
        loginRepository.local().setLoggedIn(false)
        request.response.complete(Unit)
    }
}
