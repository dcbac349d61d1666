/*
 * Gives SettingsRepositoryBase a separate name without adding any members.
 */
package app.domain.repository

interface SettingsRepository : SettingsRepositoryBase
