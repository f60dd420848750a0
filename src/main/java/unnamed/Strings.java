/*
 * Text helpers: isBlank treats null and whitespace-only text as blank, and appendAndClose appends
 * an int followed by a closing character.
 */
package unnamed;

public final class Strings {
    private Strings() {
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static String appendAndClose(StringBuilder builder, int value, char close) {
        return StringUtils.appendWithSuffix(builder, value, close);
    }
}
