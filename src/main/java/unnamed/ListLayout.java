package unnamed;

/** A laid-out list of equal items: how far it is scrolled and the scroll its last change consumed (negative: forward). */
public final class ListLayout {
    final int itemCount;
    final int itemSize;
    final int viewport;
    final int offset;
    final float consumed;

    public ListLayout(int itemCount, int itemSize, int viewport, int offset, float consumed) {
        this.itemCount = itemCount;
        this.itemSize = itemSize;
        this.viewport = viewport;
        this.offset = offset;
        this.consumed = consumed;
    }

    ListLayout scrolledBy(int delta) {
        int to = Math.max(0, Math.min(offset - delta, itemCount * itemSize - viewport));
        return new ListLayout(itemCount, itemSize, viewport, to, offset - to);
    }

    /** This layout shifted in place by delta, or null when its first visible item would change. */
    public ListLayout copyWithOffset(int delta, boolean updateAnimations) {
        return offset - delta >= 0 && (offset - delta) / itemSize == offset / itemSize ? scrolledBy(delta) : null;
    }
}
