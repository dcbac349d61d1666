/*
 * Gives StorageRepositoryBase a separate name without adding any members.
 */
package app.domain.repository

interface StorageRepository : StorageRepositoryBase
