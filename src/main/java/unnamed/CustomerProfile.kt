package unnamed

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

// The customer profile and status, and what the device keeps of them for offline, read-only use.

private const val PROFILE_CACHE = "customer_profile"
private const val OFFLINE_CACHE = "customer_offline_read_only_v1"
private const val OFFLINE_ORDERS_MAX = 50
private const val VERIFICATION_FRESH_MILLIS = 7 * 24 * 60 * 60 * 1000L

data class CustomerProfile(val userId: String, val name: String, val phone: String)

data class OrderSummary(val id: String, val title: String, val status: String)

/** Whether the customer is verified, and their orders. */
data class CustomerStatus(val verified: Boolean, val orders: List<OrderSummary>)

/** The orders kept for a verified customer, shown read-only while the backend can't be reached. */
data class OfflineSnapshot(val userId: String, val verifiedAtMillis: Long, val orders: List<OrderSummary>)

val offlineCacheLock = Any()

object NetworkMonitor {
    @Suppress("DEPRECATION")
    fun isOnline(): Boolean =
        appContext().getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}

fun readPreferenceString(context: Context, name: String, key: String): String =
    context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "") ?: ""

/** Fetches the profile (null while the customer has none) and the status of the session's customer. */
fun fetchCustomerProfile(session: UserSession): Pair<CustomerProfile?, CustomerStatus> {
    val json = BackendClient.call(appContext(), "GET", "/customers/me", session.accessToken, null)
    val profile = json.optJSONObject("profile")?.let { CustomerProfile(session.userId, it.optString("name"), it.optString("phone")) }
    return profile to CustomerStatus(json.optBoolean("verified"), parseOrders(json))
}

/** The orders of a customer answer that carry an id. */
fun parseOrders(json: JSONObject): List<OrderSummary> {
    val orders = json.optJSONArray("orders") ?: JSONArray()
    return List(orders.length()) { parseOfflineOrder(orders.getJSONObject(it)) }.filterNotNull()
}

/** An order as the backend and the offline cache write it; null without an id. */
fun parseOfflineOrder(json: JSONObject): OrderSummary? =
    json.optString("id").takeIf { it.isNotBlank() }?.let { OrderSummary(it, json.optString("title"), json.optString("status")) }

/** Keeps the profile for account while it is the stored one; answers whether it was kept. */
fun saveCustomerProfile(context: Context, account: SavedAccount, profile: CustomerProfile): Boolean =
    synchronized(sessionStoreLock) {
        val json = JSONObject().put("user_id", profile.userId).put("name", profile.name).put("phone", profile.phone)
        isCurrentAccount(context, account) &&
            context.getSharedPreferences(PROFILE_CACHE, Context.MODE_PRIVATE).edit().putString("payload", json.toString()).commit()
    }

fun loadCachedProfile(context: Context, userId: String): CustomerProfile? {
    val json = runCatching { JSONObject(readPreferenceString(context, PROFILE_CACHE, "payload")) }.getOrNull()
    return json?.takeIf { it.optString("user_id") == userId }?.let { CustomerProfile(userId, it.optString("name"), it.optString("phone")) }
}

fun isVerificationFresh(verifiedAtMillis: Long, now: Long): Boolean =
    verifiedAtMillis > 0 && now - verifiedAtMillis in 0..VERIFICATION_FRESH_MILLIS

/** Writes the verified customer's orders (at most 50) into the offline read-only cache. */
suspend fun refreshOfflineOrders(context: Context, userId: String) {
    val session = readSessionState(context).session?.takeIf { it.userId == userId } ?: return
    try {
        val json = withContext(Dispatchers.IO) {
            BackendClient.call(context, "GET", "/customers/me", session.accessToken, null)
        }
        if (!json.optBoolean("verified")) return
        val orders = json.optJSONArray("orders") ?: JSONArray()
        val kept = JSONArray()
        for (i in 0 until minOf(orders.length(), OFFLINE_ORDERS_MAX)) kept.put(orders.get(i))
        val payload = JSONObject().put("user_id", userId).put("verified_at_millis", System.currentTimeMillis()).put("orders", kept)
        synchronized(sessionStoreLock) {
            if (!isCurrentAccount(context, SavedAccount(userId))) return
            synchronized(offlineCacheLock) {
                context.getSharedPreferences(OFFLINE_CACHE, Context.MODE_PRIVATE).edit().putString("payload", payload.toString()).apply()
            }
        }
    } catch (e: IOException) {
        Reporter.report("offline cache not refreshed: $e")
    } catch (e: BackendException) {
        Reporter.report("offline cache not refreshed: $e")
    }
}

/** Drops the cached profile and offline orders if they are userId's; answers whether nothing of theirs is left. */
internal fun dropCustomerCaches(context: Context, userId: String): Boolean = listOf(PROFILE_CACHE, OFFLINE_CACHE).all { name ->
    val owner = runCatching { JSONObject(readPreferenceString(context, name, "payload")).optString("user_id") }.getOrNull()
    owner != userId || context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
}

/** Records which customer this device's push notifications are registered for ("" for none). */
fun setPushRegistration(context: Context, userId: String, enabled: Boolean) {
    context.getSharedPreferences(NotificationHelper.PREFS, Context.MODE_PRIVATE).edit()
        .putString("registered_user", if (enabled) userId else "").apply()
}

/** Registers pushes for a verified customer, uploading the token the device kept; otherwise turns them off. */
suspend fun updatePushRegistration(context: Context, userId: String, enabled: Boolean) {
    setPushRegistration(context, userId, enabled)
    val token = NotificationHelper.pendingToken(context) ?: return
    val stored = SessionStore.load(context)
    val order = stored.order ?: return
    val credentials = stored.credentials ?: return
    if (enabled && order.userId == userId &&
        withContext(Dispatchers.IO) { NotificationHelper.uploadToken(context, order, credentials, token) }
    ) {
        NotificationHelper.onTokenUploaded(context)
    }
}
