/*
 * Keeps an RSA key pair in the Android key store and uses it to wrap a random master password held
 * in binary preferences. It also decrypts AES-CTR payloads and builds or checks RS256-signed JWTs.
 * The first getMasterPassword call finds no stored value and runs init, which creates 84 random
 * bytes, makes sure the key pair exists, encrypts the bytes with the public key and stores the
 * Base64 result along with an encrypted flag. Later calls read that value and decrypt it with the
 * private key when the flag is set. The token builders decode a Base64 PKCS#8 client key, put the
 * claims in a map and sign them.
 */
package app.security

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.common.AppSecurity
import app.common.Utils
import timber.log.Timber
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.PendingAgreement
import com.ironz.binaryprefs.Preferences
import com.ironz.binaryprefs.BinaryPreferencesBuilder
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.ProviderException
import java.security.PublicKey
import java.security.UnrecoverableKeyException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

object SecurityManager : AppSecurity {
    /**
     * The store is created through KeyStoreHolder on first access, then shared by ensureKeyPair
     * and getKeyPair.
     */
    private val keyStore: KeyStore by lazy(KeyStoreHolder)

    @Suppress("DEPRECATION")
    @SuppressLint("NewApi")
    fun ensureKeyPair(context: Context, keyAlias: String) {
        // An existing alias returns early, so each alias gets a key pair at most once and later
        // calls reuse it.
        if (keyStore.containsAlias(keyAlias)) return
        val kpg = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A 2048-bit RSA key with PKCS#1 padding and ECB mode matches masterCipher's
            // "RSA/ECB/PKCS1Padding" transformation, so that cipher can use the pair.
            kpg.initialize(
                KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setKeySize(2048)
                .build())
        } else {
            // The pre-M spec needs a self-signed certificate subject, serial and validity window.
            // Validity runs from now to 20 years ahead.
            val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyAlias)
                .setSerialNumber(BigInteger.ONE)
                .setSubject(X500Principal("CN=$keyAlias CA Certificate"))
                .setStartDate(Calendar.getInstance().time)
                .setEndDate(Calendar.getInstance().also {
                    it.add(Calendar.YEAR, 20)
                }.time)
                .build()
            kpg.initialize(spec)
        }

        // Generation stores the pair under the alias. The returned pair is ignored because
        // getKeyPair reads it back from the store.
        kpg.generateKeyPair()
    }

    fun getKeyPair(alias: String): KeyPair? {
        // The key is read with a null password, and the nullable cast yields null when the alias
        // is missing. The public half comes from the stored certificate.
        val privateKey = keyStore.getKey(alias, null) as PrivateKey?
        val publicKey = keyStore.getCertificate(alias)?.publicKey
        // Returns null unless both halves were found.
        return if (privateKey != null && publicKey != null) KeyPair(publicKey, privateKey) else null
    }

    fun encryptBytes(cipher: Cipher, data: ByteArray, key: Key): ByteArray {
        // Calling init before each use resets the cipher's state, so one Cipher instance can be
        // passed to this method repeatedly.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(data)
    }

    fun decryptBytes(cipher: Cipher, data: ByteArray, key: Key): ByteArray {
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(data)
    }

    /**
     * The decoded input is a 16-byte IV followed by ciphertext. For example, 48 decoded bytes give
     * an IV from bytes 0 to 15 and 32 bytes of ciphertext, which CTR without padding turns into 32
     * plaintext bytes. The key string's UTF-8 bytes must be 16, 24 or 32 long to form an AES key.
     */
    override fun decrypt(encrypted: String, key: String): String {
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        val ivAndEnk = Base64.decode(encrypted, Base64.DEFAULT)
        cipher.init(
            Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(charset("UTF-8")), "AES"),
            IvParameterSpec(Arrays.copyOfRange(ivAndEnk, 0, 16))
        )
        // If the input decodes to fewer than 16 bytes, this copy starts past the end and throws.
        val cipherText = Arrays.copyOfRange(ivAndEnk, 16, ivAndEnk.size)
        return String(cipher.doFinal(cipherText), charset("UTF-8"))
    }

    /**
     * preferences is assigned at the start of getMasterPassword, and init reads it, so init only
     * works after that assignment.
     */
    object MasterPassword {
        /**
         * One RSA cipher serves both encryption in init and decryption in getMasterPassword. Each
         * use re-initializes it.
         */
        private val masterCipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        private lateinit var preferences: Preferences

        @SuppressLint("NewApi")
        fun getMasterPassword(context: Context): ByteArray {
            Timber.d("[${javaClass.simpleName}] getMasterPass")

            preferences = BinaryPreferencesBuilder(context).apply {
                name("init")
                exceptionHandler(ErrorLogger)
            }.build()

            // The stored string defaults to empty and the flag defaults to true. An empty string
            // means no master password has been saved yet.
            var (masterPasswordStr: String, isEncrypted: Boolean) = preferences.run {
                getString("k2RSzfqMXb7AewSaQIwN", "") to getBoolean("Hl5g2hDZvTlFyrduHWSZ", true)
            }
            if (masterPasswordStr.isEmpty()) {
                val initialized = init(context)
                masterPasswordStr = initialized.first
                isEncrypted = initialized.second
            }

            // These bytes are the RSA ciphertext, or the raw random bytes when the flag is false.
            var masterPassword = Base64.decode(masterPasswordStr, Base64.DEFAULT)
            var masterKey = getKeyPair("com.ixlano.myzno.MATER_KEY")
            // A missing key is only logged. The bytes then skip decryption and are returned as
            // decoded.
            if(masterKey == null) {
                Timber.w(IllegalStateException("SecurityImpl.Warring: masterKey == null"))
            }
            // Each caught failure is logged, and the decoded bytes are returned unchanged instead
            // of throwing.
            try {
                if (isEncrypted && masterKey != null) {
                    masterPassword = decryptBytes(masterCipher, masterPassword, masterKey.private)
                }
                return masterPassword
            } catch (e: UnrecoverableKeyException) {
                Timber.e(e)
                return masterPassword
            } catch (e: GeneralSecurityException) {
                Timber.e(e)
                return masterPassword
            } catch (e: RuntimeException) {
                Timber.e(e)
                return masterPassword
            }
        }

        private fun init(context: Context): Pair<String, Boolean> {
            Timber.d("[${javaClass.simpleName}] initMasterPass")
            // With a 2048-bit key and PKCS#1 v1.5 padding, one block holds at most 256 - 11 = 245
            // bytes, so 84 bytes encrypt in a single doFinal.
            val masterPassword = Utils.randomBytes(84)
            // Starting from the plaintext means any failure below leaves the value stored
            // unencrypted.
            var masterCrypt = masterPassword

            try {  // crypt
                ensureKeyPair(context, "com.ixlano.myzno.MATER_KEY")
                val masterKey = getKeyPair("com.ixlano.myzno.MATER_KEY")
                // A null key pair also falls back to the plaintext bytes.
                masterCrypt = masterKey?.let { encryptBytes(masterCipher, masterPassword, it.public) }
                    ?: masterPassword
            } catch (e: UnrecoverableKeyException) {
                Timber.e(e)
            } catch (e: ProviderException) {
                Timber.e(e)
            } catch (e: GeneralSecurityException) {
                Timber.e(e)
            } catch (e: IllegalStateException) {
                Timber.e(e)
            } catch (e: RuntimeException) {
                Timber.e(e)
            }

            val encryptedMasterPass = Base64.encodeToString(masterCrypt, Base64.DEFAULT)
            // The flag comes from a byte comparison. RSA output here is 256 bytes against 84 bytes
            // of input, so the arrays differ exactly when encryption ran.
            val isEncrypted = !masterPassword.contentEquals(masterCrypt)
            // The value and the flag are written in two separate edits, each applied on its own.
            preferences.edit().putString("k2RSzfqMXb7AewSaQIwN", encryptedMasterPass).apply()
            preferences.edit().putBoolean("Hl5g2hDZvTlFyrduHWSZ", isEncrypted).apply()
            // Returns the values just stored, so getMasterPassword goes on as if it had read them
            // from preferences.
            return encryptedMasterPass to isEncrypted
        }
    }

    // --------------------------------------------------------------------------------------------
    // Certificates

    override fun buildRegistrationToken(regToken: String, clientPrivCert: String, iat: String, certificate: String, year: String, pinHash: String): String {
        // clientPrivCert is Base64 of a PKCS#8 RSA private key. Malformed input makes
        // generatePrivate throw.
        val privateAsBytes = Base64.decode(clientPrivCert.toByteArray(), Base64.DEFAULT)
        val spec = PKCS8EncodedKeySpec(privateAsBytes)
        val privateKey: PrivateKey = KeyFactory.getInstance("RSA").generatePrivate(spec)
        // jti is a fresh 20-character random string, so every token differs. pin drops the first
        // "SHA-512".length = 7 characters, so "SHA-512abcd" becomes "abcd", and a hash shorter
        // than 7 characters throws.
        val claims = mapOf(
            "uri"       to "portal.example/rest-api/login",
            "iat"       to iat,
            "jti"       to Utils.randomString(20),
            "cert"      to certificate,
            "year"      to year,
            "pin"       to pinHash.substring("SHA-512".length),
            "reg_token" to regToken
        )
        // The typ header is set to JWT. The token is signed with RS256 under the client key and
        // serialized as header.payload.signature.
        return Jwts.builder()
            .setHeaderParam("typ", "JWT")
            .setClaims(claims)
            .signWith(SignatureAlgorithm.RS256, privateKey)
            .compact()
    }

    override fun verifyAuthToken(regToken: String, serverPubCert: String, authToken: String, certificate: String, year: String): Boolean {
        val publicAsBytes = Base64.decode(serverPubCert.toByteArray(), Base64.DEFAULT)
        val spec = X509EncodedKeySpec(publicAsBytes)
        // serverPubCert must be Base64 of an X.509 SubjectPublicKeyInfo RSA key.
        val publicKey: PublicKey = KeyFactory.getInstance("RSA").generatePublic(spec)

        // Signature checking happens inside parseClaimsJws. A bad signature or a malformed token
        // throws rather than returning false.
        val claims = Jwts.parser()
            .setSigningKey(publicKey)
            .parseClaimsJws(authToken)
            .body

        // Each claim must match exactly. A missing claim is null and fails the check, while a
        // claim of another type makes the cast throw.
        if(claims["iss"] as String? != "portal.example/rest-api/") return false
        if(claims["cert"] as String? != certificate) return false
        if(claims["year"] as String? != year) return false
        if(claims["sub"] as String? != "AUTH") return false
        // auth must be the Boolean true, not a string.
        if(claims["auth"] as Boolean? != true) return false
        if(claims["reg_token"] as String? != regToken) return false
        return true
    }

    override fun buildLogoutToken(regToken: String, clientPrivCert: String, iat: String, certificateYear: CertificateYear, authToken: String): String {
        // Same key decoding as buildRegistrationToken. The claims carry the auth token as auth_jwt
        // and have no pin.
        val privateAsBytes = Base64.decode(clientPrivCert.toByteArray(), Base64.DEFAULT)
        val spec = PKCS8EncodedKeySpec(privateAsBytes)
        val privateKey: PrivateKey = KeyFactory.getInstance("RSA").generatePrivate(spec)
        val claims = mapOf(
            "uri"       to "portal.example/rest-api/logout",
            "iat"       to iat,
            "jti"       to Utils.randomString(20),
            "cert"      to certificateYear.certificate,
            "year"      to certificateYear.year,
            "auth_jwt"  to authToken,
            "reg_token" to regToken
        )
        return Jwts.builder()
            .setHeaderParam("typ", "JWT")
            .setClaims(claims)
            .signWith(SignatureAlgorithm.RS256, privateKey)
            .compact()
    }

    override fun buildAgreementToken(clientPrivCert: String, iat: String, pendingAgreement: PendingAgreement): String {
        // Has no reg_token claim. The acceptance version, time, device model and auth token all
        // come from pendingAgreement.
        val privateAsBytes = Base64.decode(clientPrivCert.toByteArray(), Base64.DEFAULT)
        val spec = PKCS8EncodedKeySpec(privateAsBytes)
        val privateKey: PrivateKey = KeyFactory.getInstance("RSA").generatePrivate(spec)
        val claims = mapOf(
            "uri"       to "portal.example/rest-api/agreement",
            "iat"       to iat,
            "jti"       to Utils.randomString(20),
            "cert"      to pendingAgreement.certificateYear.certificate,
            "year"      to pendingAgreement.certificateYear.year,
            "ver"       to pendingAgreement.acceptedVersionCode,
            "time"      to pendingAgreement.acceptedTime,
            "phone"     to pendingAgreement.deviceModel,
            "auth_jwt"  to pendingAgreement.authToken
        )
        return Jwts.builder()
            .setHeaderParam("typ", "JWT")
            .setClaims(claims)
            .signWith(SignatureAlgorithm.RS256, privateKey)
            .compact()
    }
}
