/*
 * Returns the concrete storage and client classes, so callers use their full APIs directly.
 */
package app.exam.repository

import app.config.service.api.ConfigApiClient
import app.config.service.local.AppConfigStorage

/**
 * The two sources of the app config: local() is its protected store, remote() the config server.
 */
interface AppConfigRepository {

    fun local(): AppConfigStorage

    fun remote(): ConfigApiClient
}
