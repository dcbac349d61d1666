/*
 * Keeps app flags and cached account, exam and config data in a binaryprefs Preferences store,
 * with each property backed by a delegate from PreferenceDelegateFactory under its own key. A read
 * or assignment of a property goes through its delegate to that key, and the third argument passed
 * to each delegate is the property's default value. The properties marked override implement
 * ProtectedStorage, while the plain Boolean flags belong only to this class. No call order is
 * required, since each property touches only its own key.
 */
package app.prefs2

import app.prefs.PreferenceDelegateFactory
import com.ixlano.myzno.data.repository.config.local.AppConfigLocal.AppConfig
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.ResponseHashList
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.SessionList
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestInfoList
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestLinkList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.CertificateYear
import com.ixlano.myzno.data.repository.login.local.LoginLocal.LoginList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingAgreementList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingLogoutList
import com.ironz.binaryprefs.Preferences

/**
 * Code that reaches this object through ProtectedStorage cannot see isAppFirstStart,
 * useAppPrivateDir, checkTime or isLastCertificateYearLoggedIn; those need the AppPreferences type
 * itself.
 */
class AppPreferences(preferences: Preferences) : ProtectedStorage {

    /**
     * The default is true, so a start with no saved value counts as the first start until code
     * assigns false.
     */
    var isAppFirstStart: Boolean by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_IS_APP_FIRST_START",
        true
    )

    var useAppPrivateDir: Boolean by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_USE_APP_PRIVATE_DIR",
        false
    )

    var checkTime: Boolean by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_CHECK_TIME",
        true
    )

    /**
     * The data keys are opaque strings, unlike the PREF_ flag keys, and renaming any key detaches
     * the property from values already stored under the old one.
     */
    override var appConfig: AppConfig by PreferenceDelegateFactory.createDelegate(
        preferences,
        "rYQpZwoBctn6NRfIjUKy",
        AppConfig()
    )
    /**
     * Each list wrapper defaults to an empty listOf(), so readers get an empty list rather than
     * null before anything has been saved.
     */
    override var loginList: LoginList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "noJRBKjyAo4jfkCcosYl",
        LoginList(listOf())
    )
    override var pendingLogoutList: PendingLogoutList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "68MP2yxLkCuUp0EnVV5t",
        PendingLogoutList(listOf())
    )
    override var pendingAgreementList: PendingAgreementList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "EmtFyyUvqRyZfhOe46sj",
        PendingAgreementList(listOf())
    )
    override var lastCertificateYear: CertificateYear by PreferenceDelegateFactory.createDelegate(
        preferences,
        "fpWhm7n0AlPJQ8hjN266",
        CertificateYear()
    )
    /**
     * This flag lives under its own key, apart from lastCertificateYear, and nothing here keeps
     * the two in step because each assignment writes only its own key.
     */
    var isLastCertificateYearLoggedIn: Boolean by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_IS_LAST_CERTIFICATE_YEAR_LOGGED_IN",
        false
    )
    override var sessionList: SessionList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "eMeEqgT3N4RjsmlMUfkQ",
        SessionList(listOf())
    )
    override var testInfoList: TestInfoList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "yguO4dnJpHIwtRlLlHG8",
        TestInfoList(listOf())
    )
    override var responseHashList: ResponseHashList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "yxZlbc92oIZgVamFOADM",
        ResponseHashList(listOf())
    )
    override var testLinkList: TestLinkList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "EqsoVujJzDMQ3fRHWio3",
        TestLinkList(listOf())
    )
}
