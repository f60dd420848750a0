package unnamed;

import android.content.Context;

/** Compares the two counts a source has for a description. */
public interface CountComparable {
    CountResult compareCounts(Context context, String description, CountSource countSource);
}
