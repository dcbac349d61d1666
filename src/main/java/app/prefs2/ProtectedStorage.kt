/*
 * Exposes each kind of stored data as a read-write property of its own type, mostly lists, so a
 * caller changes one entry by reading the whole list, altering it and assigning it back. Config,
 * login, notice and exam data are separate properties, so each can be replaced without touching
 * the others.
 */
package app.prefs2

import com.ixlano.myzno.data.repository.config.local.AppConfigLocal.AppConfig
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.ResponseHashList
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.SessionList
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestInfoList
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestLinkList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.CertificateYear
import com.ixlano.myzno.data.repository.login.local.LoginLocal.LoginList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingAgreementList
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingLogoutList

/**
 * The encrypted "data" store: app config, logins, pending server notices and the exam data.
 */
interface ProtectedStorage {
    var appConfig: AppConfig
    var loginList: LoginList
    var pendingLogoutList: PendingLogoutList
    var pendingAgreementList: PendingAgreementList
    var lastCertificateYear: CertificateYear
    var sessionList: SessionList
    var testInfoList: TestInfoList
    var responseHashList: ResponseHashList
    var testLinkList: TestLinkList
}
