/*
 * Writes trace messages to Android's verbose log under a fixed tag.
 */
package unnamed;

public record LogSink(String tag) {
    public void trace(String message) {
        android.util.Log.v(tag, message);
    }
}
