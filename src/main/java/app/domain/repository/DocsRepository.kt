package app.domain.repository

/**
 * Declares no members; the docs use case reaches the downloader through the implementation.
 */
interface DocsRepository
