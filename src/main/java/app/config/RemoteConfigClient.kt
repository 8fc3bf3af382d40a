package app.config

import app.session.AppSession

/** The first config and its refresh both come from /kk.open. */
class RemoteConfigClient(private val app: AppSession) {
    suspend fun getConfig(): String? = app.api.openSession()

    suspend fun getUpdate(): String? = app.api.openSession()
}
