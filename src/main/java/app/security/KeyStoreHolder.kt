/*
 * Returns a newly loaded AndroidKeyStore instance on every invocation.
 */
package app.security

import java.security.KeyStore

internal object KeyStoreHolder : () -> KeyStore {
    override operator fun invoke(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply {
        load(null)
    }
}
