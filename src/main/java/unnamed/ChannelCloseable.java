package unnamed;

/** A channel its holder closes. */
public interface ChannelCloseable {
    void close();
}
