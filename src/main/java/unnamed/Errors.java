package unnamed;

public final class Errors {
    public static void duplicateElement(Object element, String message) {
        throw new IllegalArgumentException(message + element);
    }
}
