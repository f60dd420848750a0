/*
 * Runs one of three coroutine jobs for the signed-in customer screens, fixed by the constructor
 * used: token refresh, profile load with an offline fallback, and routing of a pending
 * notification. Each public constructor fills only the states its mode reads and leaves the rest
 * null, and invoke() unwraps them with !!, so each mode works only when built through its own
 * constructor. The network calls run on Dispatchers.IO, and control then returns to the caller's
 * context. There the code compares the live session's user id and access token with the copy
 * captured at the start, and writes Compose state only if they still match. CancellationException
 * is rethrown rather than handled, so cancelling the calling scope stops the job.
 */
package unnamed

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// Runs one of three screen jobs, chosen by the constructor:
// 0 refreshes the tokens of the signed-in session,
// 1 loads the customer profile, falling back to the offline read-only cache,
// 2 routes a pending push notification to its screen.
class SessionRefresher private constructor(
    private val mode: Int,
    private val context: Context? = null,
    private val account: SavedAccount? = null,
    private val repository: CustomerRepository? = null,
    private val navController: NavController? = null,
    private val sessionState: MutableState<UserSession?>? = null,
    private val refreshingState: MutableState<Boolean>? = null,
    private val loadedKeyState: MutableState<String?>? = null,
    private val messageState: MutableState<String?>? = null,
    private val profileState: MutableState<CustomerProfile?>? = null,
    private val verifiedState: MutableState<Boolean>? = null,
    private val ordersState: MutableState<List<OrderSummary>>? = null,
    private val offlineState: MutableState<OfflineSnapshot?>? = null,
    private val notificationState: State<PendingNotification?>? = null,
    private val activeOrders: SnapshotStateList<OrderSummary>? = null,
    private val pastOrders: SnapshotStateList<OrderSummary>? = null,
    private val scope: CoroutineScope? = null,
    private val snackbarHostState: SnackbarHostState? = null,
    private val tabState: MutableState<HomeTab>? = null,
) {
    /**
     * Builds a mode 2 router: it needs the account that the notification must match, the two order
     * lists to search, the repository to load a missing order, and the scope, snackbar and tab
     * state for its message and the quote tab; context and all session states stay null.
     */
    constructor(
        account: SavedAccount,
        repository: CustomerRepository,
        navController: NavController,
        notificationState: State<PendingNotification?>,
        activeOrders: SnapshotStateList<OrderSummary>,
        pastOrders: SnapshotStateList<OrderSummary>,
        scope: CoroutineScope,
        snackbarHostState: SnackbarHostState,
        tabState: MutableState<HomeTab>,
    ) : this(
        mode = 2,
        account = account,
        repository = repository,
        navController = navController,
        notificationState = notificationState,
        activeOrders = activeOrders,
        pastOrders = pastOrders,
        scope = scope,
        snackbarHostState = snackbarHostState,
        tabState = tabState,
    )

    /**
     * Builds a mode 0 refresher; the profile, verified and offline states are written only when a
     * sign-out clears them, and refreshingState is set to false on each normal exit.
     */
    constructor(
        context: Context,
        sessionState: MutableState<UserSession?>,
        refreshingState: MutableState<Boolean>,
        messageState: MutableState<String?>,
        repository: CustomerRepository,
        profileState: MutableState<CustomerProfile?>,
        verifiedState: MutableState<Boolean>,
        offlineState: MutableState<OfflineSnapshot?>,
    ) : this(
        mode = 0,
        context = context,
        sessionState = sessionState,
        refreshingState = refreshingState,
        messageState = messageState,
        repository = repository,
        profileState = profileState,
        verifiedState = verifiedState,
        offlineState = offlineState,
    )

    /**
     * Builds a mode 1 loader; unlike mode 0 it takes loadedKeyState and ordersState and no
     * refreshingState.
     */
    constructor(
        context: Context,
        sessionState: MutableState<UserSession?>,
        loadedKeyState: MutableState<String?>,
        verifiedState: MutableState<Boolean>,
        ordersState: MutableState<List<OrderSummary>>,
        messageState: MutableState<String?>,
        profileState: MutableState<CustomerProfile?>,
        offlineState: MutableState<OfflineSnapshot?>,
    ) : this(
        mode = 1,
        context = context,
        sessionState = sessionState,
        loadedKeyState = loadedKeyState,
        verifiedState = verifiedState,
        ordersState = ordersState,
        messageState = messageState,
        profileState = profileState,
        offlineState = offlineState,
    )

    /**
     * Any mode other than 0 or 1 runs the notification branch, which is the branch the mode 2
     * constructor selects.
     */
    suspend operator fun invoke() {
        when (mode) {
            0 -> {
                val context = context!!
                val sessionState = sessionState!!
                val refreshingState = refreshingState!!
                // The session is captured once here; every later stale check compares the live
                // sessionState against this copy's userId and accessToken.
                val session = sessionState.value
                val account = accountStore(context).currentAccount()
                if (session == null) {
                    refreshingState.value = false
                    return
                }
                if (!NetworkMonitor.isOnline()) {
                    refreshingState.value = false
                    return
                }
                // Refresh goes ahead only when the stored current account belongs to the same user
                // as the in-memory session; a mismatch, like a missing session or no network, just
                // ends the refresh without changing the session.
                if (account == null || account.userId != session.userId) {
                    refreshingState.value = false
                    return
                }
                if (session.refreshToken.isBlank()) {
                    // Without a refresh token the session can only be restored; an auth failure signs the user out.
                    val result = runCatching { withContext(Dispatchers.IO) { restoreSession(session) } }
                    val error = result.exceptionOrNull()
                    // runCatching also catches cancellation, so it is rethrown here, otherwise a
                    // cancelled restore would be treated as an ordinary failure; a rethrow skips
                    // the refreshingState reset below.
                    if (error is CancellationException) throw error
                    // Only auth errors lead to sign-out, and any other restore failure leaves the
                    // session in place; even then the sign-out happens only if the session is
                    // still the one restored and clearSavedAccount returns true, so a session
                    // replaced during the call is left alone.
                    if (error != null && isAuthError(error)) {
                        if (sessionState.value?.userId == session.userId &&
                            sessionState.value?.accessToken == session.accessToken &&
                            clearSavedAccount(context, account)
                        ) {
                            repository!!.signOut(account)
                            sessionState.value = null
                            profileState!!.value = null
                            verifiedState!!.value = false
                            offlineState!!.value = null
                            messageState!!.value = "기존 로그인 세션이 만료되었습니다. 한 번만 다시 로그인해 주세요."
                        }
                    }
                    refreshingState.value = false
                    return
                }

                val result = runCatching { withContext(Dispatchers.IO) { refreshSession(session) } }
                result.onSuccess { refreshed ->
                    // Only apply the result if the session was not replaced meanwhile.
                    if (sessionState.value?.userId == session.userId &&
                        sessionState.value?.accessToken == session.accessToken &&
                        isCurrentAccount(context, account)
                    ) {
                        // Blank fields in the response keep the old values: a blank refreshed
                        // display name with a stored display name "A" keeps "A", and the phone
                        // works the same way.
                        val displayName = if (refreshed.displayName.isBlank()) session.displayName else refreshed.displayName
                        val phone = if (refreshed.phone.isBlank()) session.phone else refreshed.phone
                        // A null result from updateStoredSession leaves both sessionState and the
                        // message untouched.
                        val updated = updateStoredSession(account, context, displayName, phone)
                        if (updated != null) {
                            sessionState.value = updated
                            messageState!!.value = null
                        }
                    }
                }
                val error = result.exceptionOrNull()
                if (error is CancellationException) throw error
                // Refresh failures that are not auth errors, such as network errors, change
                // nothing apart from clearing the refreshing flag.
                if (error != null && isAuthError(error)) {
                    if (sessionState.value?.userId == session.userId &&
                        sessionState.value?.accessToken == session.accessToken
                    ) {
                        // Newer tokens for the same user may already have been stored elsewhere.
                        val stored = synchronized(sessionStoreLock) { readSessionState(context) }.session
                        // If the store holds the same user with a different access or refresh
                        // token, that stored session is adopted instead of signing out; the
                        // account is cleared only when no session for this user is stored or its
                        // tokens equal the failed ones.
                        if (stored != null && stored.userId == session.userId &&
                            (stored.accessToken != session.accessToken || stored.refreshToken != session.refreshToken)
                        ) {
                            sessionState.value = stored
                            messageState!!.value = null
                        } else if (clearSavedAccount(context, account)) {
                            repository!!.signOut(account)
                            sessionState.value = null
                            profileState!!.value = null
                            verifiedState!!.value = false
                            offlineState!!.value = null
                            messageState!!.value = "로그인 세션이 만료되었습니다. 다시 로그인해 주세요."
                        }
                    }
                }
                refreshingState.value = false
            }

            1 -> {
                val context = context!!
                val sessionState = sessionState!!
                val loadedKeyState = loadedKeyState!!
                val verifiedState = verifiedState!!
                val ordersState = ordersState!!
                val messageState = messageState!!
                val profileState = profileState!!
                val offlineState = offlineState!!
                // The results below are applied only if sessionState still holds this user id and
                // access token after the fetch.
                val session = sessionState.value
                // Without a session, the verification, order and message state is reset, while
                // profileState and offlineState keep their values.
                if (session == null) {
                    loadedKeyState.value = null
                    verifiedState.value = false
                    ordersState.value = emptyList()
                    messageState.value = null
                    return
                }
                val account = accountStore(context).currentAccount()
                    ?.takeIf { it.userId == session.userId }
                // The saved account is missing or belongs to another user: loadedKeyState is set
                // to the current access token so this token counts as handled, and the message
                // asks for a new login.
                if (account == null) {
                    loadedKeyState.value = session.accessToken
                    profileState.value = null
                    verifiedState.value = false
                    ordersState.value = emptyList()
                    messageState.value = "현재 로그인 세션을 확인하지 못했어요. 다시 로그인해 주세요."
                    return
                }
                // The key is cleared before the fetch, so observers see the token as not yet
                // loaded until the end of a non-stale run sets it again.
                loadedKeyState.value = null
                messageState.value = null
                val result = runCatching { withContext(Dispatchers.IO) { fetchCustomerProfile(session) } }
                val error = result.exceptionOrNull()
                if (error is CancellationException) {
                    throw error
                }
                // A session or account change during the fetch discards the result entirely, and
                // loadedKeyState stays null.
                if (sessionState.value?.userId == session.userId &&
                    sessionState.value?.accessToken == session.accessToken &&
                    isCurrentAccount(context, account)
                ) {
                    // A successful fetch clears any offline snapshot that was shown before.
                    result.onSuccess { (profile, status) ->
                        offlineState.value = null
                        // A null profile is applied as is; a non-null one is applied only after
                        // saveCustomerProfile returns true, so a failed save keeps the previous
                        // profile, verified flag and orders.
                        if (profile == null || saveCustomerProfile(context, account, profile)) {
                            profileState.value = profile
                            verifiedState.value = status.verified
                            ordersState.value = status.orders
                            // updatePushRegistration gets true only for a verified customer with a
                            // profile, and only in that case are the offline orders refreshed.
                            updatePushRegistration(context, session.userId, status.verified && profile != null)
                            if (status.verified && profile != null) {
                                refreshOfflineOrders(context, session.userId)
                            }
                        }
                    }
                    result.onFailure { failure ->
                        val cachedProfile = loadCachedProfile(context, session.userId)
                        // The whole cause chain is checked: a wrapper exception whose cause is a
                        // SocketTimeoutException counts as transient, because that class is an
                        // IOException.
                        val causes = generateSequence(failure) { it.cause }.toList()
                        // The offline cache is only offered for network, timeout and server-side failures.
                        val transient = causes.any { it is IOException } || causes.any { cause ->
                            val message = cause.message ?: ""
                            // find() matches anywhere in the message: a message with the failure
                            // prefix followed by (503 or (429 is transient, and one with (404 is
                            // not.
                            Pattern.compile("요청 실패\\((408|429|5\\d\\d)").matcher(message).find() ||
                                message.contains("timeout", ignoreCase = true) ||
                                message.contains("timed out", ignoreCase = true)
                        }
                        val snapshot = if (!transient) {
                            null
                        } else {
                            val userId = session.userId
                            val now = System.currentTimeMillis()
                            // The cache read and the clear on bad JSON both run under
                            // offlineCacheLock, so they do not interleave with other holders of
                            // that lock.
                            synchronized(offlineCacheLock) {
                                val payload = readPreferenceString(context, "customer_offline_read_only_v1", "payload")
                                // A blank payload yields no snapshot, so the error path below is
                                // taken.
                                val json = if (payload.isBlank()) {
                                    null
                                } else {
                                    // Parse errors are caught so that a corrupt payload cannot
                                    // make the fallback itself fail.
                                    val parsed = runCatching { JSONObject(payload) }
                                    if (parsed.exceptionOrNull() != null) {
                                        // An unreadable cache is dropped.
                                        context.getSharedPreferences("customer_offline_read_only_v1", Context.MODE_PRIVATE)
                                            .edit()
                                            .clear()
                                            .apply()
                                        null
                                    } else {
                                        parsed.getOrNull()
                                    }
                                }
                                // The cache must carry this user's id; a cache for another user is
                                // ignored but not cleared.
                                if (json != null && json.optString("user_id") == userId) {
                                    val verifiedAt = json.optLong("verified_at_millis")
                                    // A verification time that isVerificationFresh rejects yields
                                    // no snapshot, so the error path below is taken.
                                    if (isVerificationFresh(verifiedAt, now)) {
                                        val orders = json.optJSONArray("orders") ?: JSONArray()
                                        // At most 50 orders are read: with 80 entries, only
                                        // indices 0 to 49 are parsed. Entries that are not
                                        // objects, or that parseOfflineOrder turns into null, are
                                        // dropped, so the snapshot can hold fewer than 50.
                                        val count = minOf(orders.length(), 50)
                                        val parsedOrders = List(count) { i ->
                                            orders.optJSONObject(i)?.let { parseOfflineOrder(it) }
                                        }
                                        OfflineSnapshot(userId, verifiedAt, parsedOrders.filterNotNull())
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            }
                        }
                        // Offline mode needs both a cached profile and a snapshot; the customer
                        // then shows as unverified with no live orders, and push registration is
                        // set with false.
                        if (cachedProfile != null && snapshot != null) {
                            profileState.value = cachedProfile
                            verifiedState.value = false
                            ordersState.value = emptyList()
                            messageState.value = null
                            offlineState.value = snapshot
                            setPushRegistration(context.applicationContext, "", false)
                        } else {
                            // Any other failure clears the profile and orders and shows
                            // describeError's text for the failure.
                            profileState.value = null
                            verifiedState.value = false
                            ordersState.value = emptyList()
                            messageState.value = describeError("안전 확인", failure)
                            offlineState.value = null
                        }
                    }
                    // This is set after both success and failure, but only for a non-stale result,
                    // and marks this access token as loaded.
                    loadedKeyState.value = session.accessToken
                }
            }

            else -> {
                val navController = navController!!
                val activeOrders = activeOrders!!
                val pastOrders = pastOrders!!
                // With nothing pending, the branch returns without touching the store.
                val pending = notificationState!!.value ?: return
                // A notification saved for a different account is discarded without navigation;
                // the store is written here, while the notificationState passed in is only read.
                if (pending.account != account) {
                    PendingNotificationStore.pending.value = null
                    return
                }
                val type = pending.type
                val orderId = pending.orderId
                // An order missing from both lists is loaded through the repository first; if that
                // fails, the notification is dropped and a snackbar message is shown instead of
                // navigating.
                if (findOrder(activeOrders, pastOrders, orderId) == null) {
                    val loaded = repository!!.loadOrder(orderId)
                    if (!loaded) {
                        PendingNotificationStore.pending.value = null
                        showMessage(
                            scope!!,
                            snackbarHostState!!,
                            "알림의 접수 내역을 불러오지 못했습니다. 내역 화면에서 다시 확인해 주세요.",
                        )
                        return
                    }
                }
                // The pending entry is cleared on every path that passes the account and order
                // checks, before any navigation.
                PendingNotificationStore.pending.value = null
                // Five status types open the order detail route, new_quote only switches the home
                // tab to Progress, chat_message opens the chat, and any other type goes to
                // openOrderNotification with both order lists.
                when (type) {
                    "rework_requested",
                    "order_cancelled",
                    "order_status_changed",
                    "order_completed",
                    "arrival_soon" -> navController.navigate("order/$orderId")
                    "new_quote" -> tabState!!.value = HomeTab.Progress
                    "chat_message" -> openChat(navController, orderId)
                    else -> openOrderNotification(navController, activeOrders, pastOrders, orderId)
                }
            }
        }
    }
}
