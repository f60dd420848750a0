package unnamed;

/** What a ScopedChannel was opened for. */
public interface ChannelSource {
}
