/*
 * Holds the SelectionHandleInfo key as one shared string constant.
 */
package unnamed;

public final class SelectionKeys {
    public static final String HANDLE_INFO = "SelectionHandleInfo";
}
