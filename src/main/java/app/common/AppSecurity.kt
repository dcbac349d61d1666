package app.common

import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.PendingAgreement

/**
 * Decrypts the app keys of the config message and builds or verifies the portal JWTs. The exa
 * code is the token's iat.
 */
interface AppSecurity {

    fun decrypt(encrypted: String, key: String): String

    fun buildRegistrationToken(regToken: String, clientPrvKey: String, exaCode: String, certificate: String, year: String, pinHash: String): String

    fun verifyAuthToken(regToken: String, serverPublicCert: String, token: String, certificate: String, year: String): Boolean

    fun buildLogoutToken(regToken: String, clientPrvKey: String, exaCode: String, certificateYear: CertificateYear, authToken: String): String

    fun buildAgreementToken(clientPrvKey: String, exaCode: String, pendingAgreement: PendingAgreement): String
}
