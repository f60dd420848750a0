package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel

/** A kotlinx channel that Java code offers to without waiting. */
class ChannelBuffer(@JvmField val channel: Channel<Any?>) {
    /** Sends element if the channel takes it now; answers whether it did. */
    fun offer(element: Any?): Boolean = channel.trySend(element).isSuccess
}

object ChannelFactory {
    /** Channel(capacity) with kotlinx's default-argument mask: bit 1 leaves the capacity out (rendezvous). */
    @JvmStatic
    fun create(capacity: Int, mask: Int, marker: Any?): ChannelBuffer =
        ChannelBuffer(Channel(if (mask and 1 != 0) Channel.RENDEZVOUS else capacity))
}

/** A value that a SuspendOwner waits for. */
class CompletionHandle {
    @JvmField
    val value = CompletableDeferred<Any?>()
}
