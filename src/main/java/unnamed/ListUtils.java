/*
 * Answers a list's last element; for an empty list, Kotlin's last throws NoSuchElementException.
 */
package unnamed;

public final class ListUtils {
    public static Object lastItem(java.util.List<?> list) {
        return kotlin.collections.CollectionsKt.last(list);
    }
}
