package unnamed;

/** A session's id, when the app went to the background, and its processes' data. */
public record SessionData(String sessionId, Long backgroundTime, Object processData) {
}
