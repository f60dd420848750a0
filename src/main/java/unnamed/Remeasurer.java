/*
 * Makes the list state apply its current layout again, scrolled by the pending scroll rounded by
 * Math.round.
 */
package unnamed;

public final class Remeasurer {
    private final ScrollableListState state;

    Remeasurer(ScrollableListState state) {
        this.state = state;
    }

    public void forceRemeasure() {
        state.applyLayout(state.currentLayout().scrolledBy(Math.round(state.pendingScroll)), state.lookaheadDone, false);
    }
}
