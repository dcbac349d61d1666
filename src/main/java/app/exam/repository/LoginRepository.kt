/*
 * Non-suspending accessors that return concrete classes. The domain LoginRepository extends this
 * interface with its login-state calls.
 */
package app.exam.repository

import app.login.local.LoginStorage
import app.login.repository.api.LoginApiClient

/**
 * The two sources of the logins: local() is the protected store of logins and pending server
 * notices, remote() the login server.
 */
interface LoginRepository {

    fun local(): LoginStorage

    fun remote(): LoginApiClient
}
