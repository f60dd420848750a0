/*
 * Holds two fixed counts and returns them whatever context or description is passed.
 */
package unnamed;

import android.content.Context;

/** The first and second counts known for a description. */
public final class CountSource {
    private final int first;
    private final int second;

    public CountSource(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirstCount(Context context, String description) {
        return first;
    }

    /**
     * The latest flag is ignored, so the same second count comes back either way.
     */
    public int getSecondCount(Context context, String description, boolean latest) {
        return second;
    }
}
