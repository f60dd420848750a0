/*
 * An unlimited channel that records its close cause in a volatile field before closing, so other
 * threads can read why it closed.
 */
package unnamed;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

public final class ClosableChannel {
    public final Channel<Object> channel = ChannelKt.Channel(Channel.UNLIMITED, kotlinx.coroutines.channels.BufferOverflow.SUSPEND, null);
    public volatile Throwable _closedCause;

    public void closeWithCause(Throwable cause) {
        _closedCause = cause;
        channel.close(cause);
    }
}
