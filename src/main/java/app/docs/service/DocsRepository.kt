/*
 * Exposes a document downloader under the domain docs repository interface, adding no behavior.
 */
package app.docs.service

import app.docs.download2.DocumentDownloader

class DocsRepository(
    val docsApi: DocumentDownloader,
) : app.domain.repository.DocsRepository {
}
