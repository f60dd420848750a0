package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// What SessionSyncLambda's consent (0), order enrichment (1) and radius widening (2) run through.

typealias MutableValue = MutableState<Any?>
typealias UserProfile = CustomerProfile
typealias AuthUser = SavedAccount
typealias MessageHost = Store
typealias MessageHelper = UiMessages
typealias ResultKt = ResultSupport
typealias TermsCheckLambda = CompletionContinuation
typealias DeferredTask = Deferred<Any?>
typealias AwaitableResult = DeferredTask

val CustomerProfile.uid: String get() = userId
val SavedAccount.uid: String get() = userId

object UnitResult {
    val INSTANCE get() = Unit
}

object EmptyList {
    val INSTANCE get() = emptyList<Nothing>()
}

/** The stored session's account, as the consent job asks for it. */
class AuthSessions(private val context: Context) {
    fun currentUser(): AuthUser? = accountStore(context).currentAccount()

    companion object {
        fun of(context: Context) = AuthSessions(context)

        fun isSignedIn(context: Context, user: AuthUser) = isCurrentAccount(context, user)
    }
}

/** What the customer agreed to: the ids of the terms shown to them. */
class ConsentScope(val terms: List<String>)

class TermsCheckResult(val accepted: Boolean, val missingTerms: List<String>)

object ConsentStore {
    fun setConsented(context: Context, uid: String, consented: Boolean) {
        context.getSharedPreferences("consents", Context.MODE_PRIVATE).edit().putBoolean(uid, consented).apply()
    }
}

object UserSync {
    /** Loads uid's profile from the backend into the device's profile cache, in the background. */
    fun start(context: Context, uid: String) {
        val session = readSessionState(context).session?.takeIf { it.userId == uid } ?: return
        kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch {
            runCatching { fetchCustomerProfile(session).first?.let { saveCustomerProfile(context, SavedAccount(uid), it) } }
        }
    }
}

/** Calls the backend as profile's customer, with the stored session's token if it is theirs. */
internal fun callAs(profile: UserProfile, method: String, path: String, body: JSONObject?): JSONObject =
    BackendClient.call(appContext(), method, path,
        readSessionState(appContext()).session?.takeIf { it.userId == profile.uid }?.accessToken, body)

internal fun checkTerms(profile: UserProfile): TermsCheckResult {
    val missing = callAs(profile, "GET", "/consents/missing", null).getJSONArray("missing").items().map { it as String }
    return TermsCheckResult(missing.isEmpty(), missing)
}

internal fun JSONArray?.items(): List<Any?> = if (this == null) emptyList() else List(length()) { get(it) }

/** A backend call run as a suspend block (scope, continuation) on the IO dispatcher. */
abstract class BackendStep : Function2<CoroutineScope, Continuation<Any?>, Any?> {
    abstract fun run(): Any?

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (suspend { withContext(Dispatchers.IO) { run() } }).startCoroutineUninterceptedOrReturn(completion)
}

class ConsentUploadLambda(val profile: UserProfile, val consent: ConsentScope?, completion: Continuation<*>?, kind: Int) :
    BackendStep() {
    override fun run() = callAs(profile, "POST", "/consents", JSONObject().put("terms", JSONArray(consent?.terms.orEmpty())))
}

/** Widens the request requestId to 80 km; answers whether the backend did. */
class RideCreationLambda(val profile: UserProfile, val requestId: String, completion: Continuation<*>?, kind: Int) :
    BackendStep() {
    override fun run() = try {
        callAs(profile, "POST", "/requests/$requestId/widen", JSONObject().put("radius_km", 80))
        true
    } catch (e: IOException) {
        false
    } catch (e: BackendException) {
        false
    }
}

/** Fetches one part of the orders ids from the backend, by order id: their entries (kind 0) or details (kind 1). */
class ItemMapLambda(val profile: UserProfile, val ids: List<String>, completion: Continuation<*>?, val kind: Int) : BackendStep() {
    override fun run() = fetchPart(profile, ids, if (kind == 0) "entries" else "details") {
        if (kind == 0) it.getJSONArray("items").items() else ItemDetails(it)
    }
}

/** Fetches the lists of the orders ids, by order id. */
class ItemListLambda(val profile: UserProfile, val ids: List<String>, completion: Continuation<*>?, kind: Int) : BackendStep() {
    override fun run() = fetchPart(profile, ids, "lists") { it.getJSONArray("items").items() }
}

private fun fetchPart(profile: UserProfile, ids: List<String>, part: String, read: (JSONObject) -> Any?): Map<String, Any?> {
    val json = callAs(profile, "POST", "/order-enrichment/$part", JSONObject().put("ids", JSONArray(ids)))
    return ids.filter { json.has(it) }.associateWith { read(json.getJSONObject(it)) }
}

class ItemDetails(json: JSONObject) {
    val count = json.optInt("count")
    val labels = json.optJSONArray("labels").items()
    val summary = json.optString("summary")
    val extras = json.optJSONArray("extras").items()
}

/** An order as the order list gives it; meta is its note, when the list has one. */
data class SourceItem(val id: String, val title: String, val status: String, val meta: String?)

data class ItemModel(
    val item: SourceItem,
    val entries: List<*>,
    val count: Int = 0,
    val labels: List<*> = emptyList<Any>(),
    val summary: String = "",
    val extras: List<*> = emptyList<Any>(),
    val readCount: Int = 0,
    val marked: Boolean = false,
    val meta: String? = null,
    val lists: List<*> = emptyList<Any>(),
) {
    companion object {
        /** base with the values the enrichment sets, at their positions in values; the others keep base's. */
        fun copyWith(base: ItemModel, vararg values: Any?) = base.copy(
            readCount = values[7] as Int, marked = values[8] as Boolean, count = values[14] as Int,
            labels = values[15] as List<*>, summary = values[16] as String, extras = values[17] as List<*>,
            meta = values[19] as String?, lists = values[20] as List<*>,
        )
    }
}

object ItemMapper {
    fun toModel(item: SourceItem, entries: List<*>) = ItemModel(item, entries)
}

object ItemMetaStore {
    fun load(context: Context, id: String): String? =
        context.getSharedPreferences("item_meta", Context.MODE_PRIVATE).getString(id, null)
}

/** What the customer has read: read counts by order id, and the orders they marked. */
class ReadState(val counts: Map<String, *>, val markedIds: Set<String>)

object ReadStateStore {
    fun load(context: Context, uid: String) = ReadState(
        context.getSharedPreferences("read_counts_$uid", Context.MODE_PRIVATE).all,
        context.getSharedPreferences("read_marks", Context.MODE_PRIVATE).getStringSet(uid, null).orEmpty(),
    )
}

/** Awaits the task with a state machine's continuation: its value or COROUTINE_SUSPENDED. */
@Suppress("UNCHECKED_CAST")
fun DeferredTask.awaitResult(continuation: Continuation<*>): Any? =
    (suspend { await() }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)

fun DeferredTask.await(continuation: Continuation<*>): Any? = awaitResult(continuation)
