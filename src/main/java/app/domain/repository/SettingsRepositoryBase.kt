package app.domain.repository

import app.repository.SettingsGateway

/**
 * Declares no members; it only serves as a common supertype.
 * The members come from SettingsGateway, so Koin's SettingsRepository is the gateway itself.
 */
interface SettingsRepositoryBase : SettingsGateway
