/*
 * Performs one of two follow-up actions on a repair item off the main thread and mirrors the
 * result into a shared in-memory item list. The private constructor stores a kind tag plus two
 * untyped slots, argument and sink, whose meaning depends on kind: a title and a Recorder for kind
 * 0, a Context and a photo list for kind 1. run picks the branch by kind. Each branch calls the
 * Store on Dispatchers.IO inside runCatching, updates the matching list entry only when the policy
 * is enabled in RemoteConfig, and reports failures through Logger.
 */
package unnamed

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhotoReviewSubmitter private constructor(
    val kind: Int,
    val repository: Store,
    val item: Item,
    val settings: RemoteConfig,
    val policy: Policy,
    val items: MutableList<Item>,
    val argument: Any,
    val sink: Any,
    val scope: CoroutineScope,
    val notifier: Notifier,
) {
    /**
     * Kind 0 constructor: the title fills the argument slot and the Recorder fills the sink slot.
     */
    constructor(
        repository: Store,
        item: Item,
        settings: RemoteConfig,
        policy: Policy,
        items: MutableList<Item>,
        title: String,
        sink: Recorder,
        scope: CoroutineScope,
        notifier: Notifier,
    ) : this(0, repository, item, settings, policy, items, title, sink, scope, notifier)

    /**
     * Kind 1 constructor: the Context goes into argument and the photo list into sink.
     */
    constructor(
        context: Context,
        repository: Store,
        photos: List<*>,
        item: Item,
        settings: RemoteConfig,
        policy: Policy,
        items: MutableList<Item>,
        scope: CoroutineScope,
        notifier: Notifier,
    ) : this(1, repository, item, settings, policy, items, context, photos, scope, notifier)

    // Kind 0 confirms the repair, kind 1 re-saves the attached photos.
    suspend fun run() {
        // Any kind other than 0 takes the upload path.
        when (kind) {
            0 -> submit()
            else -> upload()
        }
    }

    suspend fun submit(): Unit {
        val list = items
        // runCatching turns a repository failure into a Result, so the failure is handled below
        // instead of escaping this call.
        val result = runCatching {
            withContext(Dispatchers.IO) {
                repository.confirmCompletion(item)
            }
        }
        // These casts depend on the kind 0 constructor having stored a String and a Recorder, and
        // they run even when the call failed.
        val title = argument as String
        val state = sink as Recorder

        if (result.isSuccess) {
            if (settings.isEnabled(policy)) {
                var i = -1
                var position = 0
                // Linear search for the first entry with the same id, where i stays -1 if none
                // matches; for example ids [3, 7, 9] with item id 7 give i = 1.
                val iterator = list.listIterator()
                while (iterator.hasNext()) {
                    val current = iterator.next()
                    if (current.id == item.id) {
                        i = position
                        break
                    }
                    position++
                }

                // If the item is no longer in the list nothing is replaced, but the message below
                // is still posted.
                if (i >= 0) {
                    // The pattern gives a four-digit year and two-digit month and day, separated
                    // by dots.
                    val date = SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(Date())
                    list[i] = item.copy(
                        status = ItemStatus.Completed,
                        date = date,
                        note = "completed",
                    )
                }

                // Setting the Recorder's value publishes the title with a fixed two-line text.
                state.value = Message(
                    title,
                    "이용해 주셔서 감사해요." + "\n" + "마이 탭에서 리뷰를 남겨보세요!",
                )
            }
        }

        // Failure is reported whether or not the policy is enabled, while a success with the
        // policy disabled leaves both the list and the Recorder untouched.
        val error = result.exceptionOrNull()
        if (error != null) {
            Logger.report(scope, notifier, Errors.wrap("수리 완료 확인", error))
        }
    }
    suspend fun upload(): Unit {
        val context = argument as Context
        val photos = sink as List<*>
        val list = items
        val result = runCatching {
            withContext(Dispatchers.IO) {
                repository.reattachPhotos(context, photos, item)
            }
        }

        if (result.isSuccess) {
            // reattached is the Boolean returned by the repository, and false takes the
            // pending-count path below.
            val reattached = result.getOrThrow()
            if (settings.isEnabled(policy)) {
                var i = -1
                var position = 0
                val iterator = list.listIterator()
                while (iterator.hasNext()) {
                    val current = iterator.next()
                    if (current.id == item.id) {
                        i = position
                        break
                    }
                    position++
                }

                if (i >= 0) {
                    val current = list[i]
                    // When true, the entry gets the photos, their count and index 0, so three
                    // photos give count 3. Otherwise it gets no photos, count 0, and index set to
                    // the pending count stored for this item id.
                    val attached = if (reattached) photos else emptyList<Any>()
                    val count = if (reattached) photos.size else 0
                    var pending = 0
                    if (!reattached) {
                        pending = PendingPhotos.countFor(context, item.id)
                    }
                    list[i] = current.copy(
                        count = count,
                        photos = attached,
                        index = pending,
                    )
                }

                // The notice text depends on which of the two paths was taken.
                Logger.report(
                    scope,
                    notifier,
                    if (reattached) {
                        "접수 사진을 다시 첨부했습니다."
                    } else {
                        "사진을 암호화해 보관했습니다. 연결되면 자동으로 다시 전송합니다."
                    }
                )
            }
        }

        val error = result.exceptionOrNull()
        if (error != null) {
            // Show the message of the first cause that carries one for the user.
            val cause = generateSequence(error) { it.cause }
                .filterIsInstance<UserMessageException>()
                .firstOrNull()
            // If no cause in the chain is a UserMessageException, or its message is null, the
            // fixed fallback text is reported.
            val message = cause?.message
                ?: "사진을 다시 저장하지 못했습니다. 사진 재첨부 상태를 유지합니다."
            Logger.report(scope, notifier, message)
        }
    }
}
