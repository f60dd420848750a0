/*
 * Holds one shared LogSink built with the HttpClientEngine tag.
 */
package unnamed;

public final class EngineLog {
    public static final LogSink LOGGER = new LogSink("HttpClientEngine");
}
