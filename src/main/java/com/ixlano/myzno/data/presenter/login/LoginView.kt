/*
 * Declares the login screen's contract as three sealed families: FromEvent requests carrying the
 * user's certificate, PIN and year input, ToEvent outcomes carrying a CertificateYear, and
 * LoginViewException failures. Each is marked @Keep so code shrinking does not strip or rename
 * these types.
 */
package com.ixlano.myzno.data.presenter.login

import android.support.annotation.Keep

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.BaseView.BaseFromEvent
import com.ixlano.myzno.data.presenter.BaseView.BaseToEvent
import com.ixlano.myzno.domain.model.CertificateYear

interface LoginView : BaseView {

    /**
     * Sealed, so a when over FromEvent can be exhaustive without an else branch. Requests without
     * input are singleton objects; those with input are data classes compared by value.
     */
    @Keep
    sealed class FromEvent : BaseFromEvent() {

        @Keep
        object CheckAppNewVersion: FromEvent()

        @Keep
        object CheckFullAppConfigSet: FromEvent()

        @Keep
        object GetLastCertificateYear: FromEvent()

        @Keep
        data class ReInitAppConfig(val token: String): FromEvent()

        /**
         * LoginOnline and LoginOffline have identical fields, so only the event type tells a
         * handler which path to take. Here year is a raw String, not a CertificateYear.
         */
        @Keep
        data class LoginOnline(
                val cert: String,
                val pin: String,
                val year: String) : FromEvent()

        @Keep
        data class LoginOffline(
                val cert: String,
                val pin: String,
                val year: String) : FromEvent()
    }

    @Keep
    sealed class ToEvent : BaseToEvent() {

        @Keep
        object OnAppNewVersion: ToEvent()

        @Keep
        object OnCheckPlayServices: ToEvent()

        @Keep
        object ReInitAppConfig: ToEvent()

        @Keep
        data class OnPreSetCertificateYear(val certificateYear: CertificateYear): ToEvent()

        @Keep
        data class OnLogin(
                val certificateYear: CertificateYear,
                val showAgreement: Boolean) : ToEvent()
    }

    /**
     * Unchecked, since it extends RuntimeException. The message defaults to an empty string rather
     * than null, so subclasses built without one report "" as their message. The cause defaults to
     * null.
     */
    @Keep
    sealed class LoginViewException(message: String? = "", cause: Throwable? = null )
        : RuntimeException(message, cause) {

        @Keep
        class FullAppConfigNotSet: LoginViewException()

        @Keep
        class WrongCertOrPinOrYear(cause: Throwable?): LoginViewException(cause = cause)

        @Keep
        class CertCanceled(cause: Throwable?): LoginViewException(cause = cause)

        @Keep
        class LoginErrorTryOffline(message: String?, cause: Throwable?)
            : LoginViewException(message, cause)

        @Keep
        class NoOfflineDataInetRequired: LoginViewException()

        @Keep
        class UnknownErrorTryLater(message: String?, cause: Throwable?)
            : LoginViewException(message, cause)

        @Keep
        class SSLPinException(message: String?, cause: Throwable?): LoginViewException(message, cause)
    }

}
