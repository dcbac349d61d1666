/*
 * Builds a storage repository type on LoginRepository, adding no members.
 */
package app.domain.repository

interface StorageRepositoryBase : LoginRepository
