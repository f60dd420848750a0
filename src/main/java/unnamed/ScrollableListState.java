/*
 * Keeps the list's current layout in snapshot state and derives scroll limits and a prefetch index
 * from it. applyLayout subtracts the layout's consumed scroll from pendingScroll before publishing
 * the layout.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/** A scrollable list's state: its layout, the scroll still to consume, the item to prefetch. */
public final class ScrollableListState {
    public final MutableState<ListLayout> layoutState;
    public final MutableState<Object> placementTrigger =
            SnapshotStateKt.mutableStateOf(UnitValue.INSTANCE, SnapshotStateKt.neverEqualPolicy());
    public final Remeasurer remeasurer = new Remeasurer(this);
    public ListLayout approachLayout;
    public boolean lookaheadDone;
    public boolean scrolling;
    public float pendingScroll;
    public int prefetchIndex = -1;

    public ScrollableListState(ListLayout layout) {
        layoutState = SnapshotStateKt.mutableStateOf(layout, SnapshotStateKt.structuralEqualityPolicy());
    }

    public ListLayout currentLayout() {
        return layoutState.getValue();
    }

    public boolean canScrollForward() {
        ListLayout layout = currentLayout();
        // The largest offset is the content length minus the viewport. For example, 10 items of
        // size 50 with a 200 viewport can scroll forward while the offset is under 300.
        return layout.offset < layout.itemCount * layout.itemSize - layout.viewport;
    }

    public boolean canScrollBackward() {
        return currentLayout().offset > 0;
    }

    public void applyLayout(ListLayout layout, boolean lookingAhead, boolean sameItems) {
        pendingScroll -= layout.consumed;
        layoutState.setValue(layout);
    }

    /** Asks to prefetch the item next to the visible ones in the scroll's direction (negative delta: forward). */
    public void notifyPrefetch(float delta, ListLayout layout) {
        // Forward picks the item after the last visible one: offset 120, viewport 200 and size 50
        // give 319/50+1 = 7. Backward picks the one before the first: 120/50-1 = 1.
        int index = delta < 0 ? (layout.offset + layout.viewport - 1) / layout.itemSize + 1 : layout.offset / layout.itemSize - 1;
        // An index outside 0 to itemCount-1 means there is nothing to prefetch and is stored as
        // -1.
        prefetchIndex = index >= 0 && index < layout.itemCount ? index : -1;
    }
}
