package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    /** Appends the text and the suffix and answers the whole builder's text. */
    public static String appendWithSuffix(StringBuilder builder, Object text, char suffix) {
        return builder.append(text).append(suffix).toString();
    }
}
