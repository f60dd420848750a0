package unnamed;

public final class MessageText {
    private MessageText() {
    }

    /** Appends the text and the number and answers the whole builder's text. */
    public static String compose(StringBuilder builder, String text, int number) {
        return builder.append(text).append(number).toString();
    }
}
