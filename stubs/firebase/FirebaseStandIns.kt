// Stand-ins for Firebase parts whose servers or SDKs can't be had here: Firebase Installations (the
// installation id and its auth token are made on the device and kept in its SharedPreferences), the data
// transport that session events are sent to (it keeps what it is sent), and the session subscribers of the
// Crashlytics and Performance SDKs (each says whether its SDK collects data).
package unnamed

import android.content.Context
import java.util.UUID

class Installations(private val context: Context) {
    fun id() = kept("fid")

    fun token() = kept("auth_token")

    private fun kept(key: String): String = synchronized(Installations::class.java) {
        val prefs = context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE)
        prefs.getString(key, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(key, it).commit() }
    }
}

class EventTransport {
    val sent = mutableListOf<Any>()

    fun send(event: Any) = synchronized(sent) { sent.add(event) }
}

class SessionSubscriber(private val collecting: Boolean) {
    fun isDataCollectionEnabled() = collecting
}
