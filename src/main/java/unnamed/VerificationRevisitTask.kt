/*
 * Runs two driver-facing actions off the main thread and reports how each one went in the UI.
 * verifyAndNotify re-verifies the proof for a revisit request, and notifyTransfer sends the order
 * on to the driver. Both wrap their IO call in runCatching on Dispatchers.IO. On success they act
 * only when the notification dispatcher is enabled for driverConfig, and on failure they append an
 * error message. CancellationException is rethrown so that coroutine cancellation is never shown
 * as an error.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the order, store and UI collaborators that both methods share; liveOrders is the
 * observable list that notifyTransfer edits in place.
 */
internal class VerificationRevisitTask(
    val store: Store,
    val assignedRider: ActiveOrder,
    private val action: String,
    val context: Context,
    val notificationDispatcher: NotificationDispatcher,
    val driverConfig: DriverConfig,
    private val liveOrders: SnapshotStateList<ActiveOrder>,
    val coroutineScope: CoroutineScope,
    val uiState: UiState,
    val errorState: ErrorState,
) {
    suspend fun verifyAndNotify(request: RevisitRequest) {
        val result: Result<RevisitSubmission> = runCatching {
            withContext(Dispatchers.IO) {
                reVerifyProof(request, context, store, assignedRider)
            }
        }
        result
            .onSuccess { submission: RevisitSubmission ->
                val success: Boolean = submission.uploaded
                if (notificationDispatcher.isEnabled(driverConfig)) {
                    notificationDispatcher.notify(
                        "보증 재방문이 신청되었어요",
                        "기사님이 확인하면 방문 일정을 안내해 드릴게요.",
                        "",
                    )

                    // When the upload did not go through, the photos are kept encrypted for a later retry
                    coroutineScope.appendMessage(
                        uiState = uiState,
                        message = if (success) {
                            "보증 재방문이 신청되었습니다."
                        } else {
                            "보증 재방문은 접수됐고 사진은 암호화 보관했습니다. 연결되면 자동으로 다시 전송합니다."
                        },
                    )

                    // reload is launched in the dispatcher's own scope, so update and
                    // notifyInvitedPage run without waiting for it to finish.
                    notificationDispatcher.scope.launch {
                        notificationDispatcher.reload(true, false)
                    }

                    notificationDispatcher.update()

                    errorState.notifyInvitedPage()
                }
            }
            .onFailure { error: Throwable ->
                if (error is CancellationException) throw error
                coroutineScope.appendMessage(
                    uiState,
                    errorMessage("보증 재방문 신청", error),
                )
            }
    }

    suspend fun notifyTransfer() {
        val result: Result<Unit> = runCatching {
            withContext(Dispatchers.IO) {
                send(store, assignedRider, action, context)
            }
        }

        result
            .onSuccess {
                if (notificationDispatcher.isEnabled(driverConfig)) {
                    // indexOfFirst returns -1 when the order is no longer listed, and the guard
                    // below skips that case; replacing the element by index lets the snapshot list
                    // observe the change.
                    val itemIndex: Int = liveOrders.indexOfFirst { it.id == assignedRider.id }

                    // Mark the order as handed over to the driver
                    if (itemIndex >= 0) {
                        liveOrders[itemIndex] = assignedRider.copy(
                            driverState = "working",
                        )
                    }

                    coroutineScope.appendMessage(
                        uiState = uiState,
                        message = "기사님께 전달했어요. 채팅에서 이어서 확인해 주세요.",
                    )

                    // The chat is opened only after the confirmation message is appended.
                    errorState.openChat(assignedRider.id)
                }
            }
            .onFailure { error: Throwable ->
                if (error is CancellationException) throw error
                coroutineScope.appendMessage(
                    uiState,
                    errorMessage("문제 전달", error),
                )
            }
    }
}
