/*
 * Stores a ChannelSource and makes its own channel at construction; close() signals by offering
 * UnitValue.INSTANCE to that channel and does not touch the source.
 */
package unnamed;

public final class ScopedChannel implements ChannelCloseable {

    public final ChannelSource source;
    public final ChannelBuffer channel;

    public ScopedChannel(ChannelSource source) {
        this.source = source;
        this.channel = ChannelFactory.create(0, 7, null);
    }

    @Override
    public final void close() {
        UnitValue result = UnitValue.INSTANCE;
        channel.offer(result);
    }
}
