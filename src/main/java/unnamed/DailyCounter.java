package unnamed;

/** Counts kept by day in preferences: sets of days under their keys, how many sets under TOTAL_KEY. */
public final class DailyCounter {
    public static final PrefKey TOTAL_KEY = new PrefKey("total");

    public String formatDay(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atOffset(java.time.ZoneOffset.UTC).toLocalDate().toString();
    }
}
