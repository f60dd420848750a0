/*
 * A checked IOException subtype carrying a message and cause.
 */
package unnamed;

public final class CorruptedDataException extends java.io.IOException {
    public CorruptedDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
