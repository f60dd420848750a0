/*
 * Collects a list of entries while visiting a source tree and hands them to emit as strings when
 * finish runs. searchSource walks nested SourceInfo children depth first to find one LeafSource
 * and adds an Entry for every level on the path it finds, while addValue puts plain strings into
 * the same list. The node, child and tail visit hooks do nothing, and visitChild returns null.
 */
package unnamed;

import java.util.ArrayList;

public abstract class SourceCollector implements SourceVisitor {
    /**
     * Holds both Entry objects and Strings in the order they arrive; finish converts each one with
     * String.valueOf.
     */
    public final ArrayList entries;

    public abstract void emit(String[] values);

    public SourceCollector(int variant) {
        this.entries = new ArrayList();
    }

    @Override
    public void finish() {
        emit((String[])this.entries.stream().map(String::valueOf).toArray(String[]::new));
    }

    /**
     * Returns true when the target is found. Entries are added on the way back out, so the
     * innermost level comes first: for root R holding child C holding leaf L, the list gets (0, C,
     * L) and then (0, R, C). A SourceInfo with no children list counts as found and adds
     * (expectedType, info, null), and a child of any other type is reported and ends the search
     * with false.
     */
    public boolean searchSource(int expectedType, SourceInfo sourceInfo, Object source) {
        ArrayList children = sourceInfo.children;
        if (children == null) {
            addEntry(expectedType, sourceInfo, null);
            return true;
        }
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Object child = children.get(i);
            if (child instanceof LeafSource) {
                // Leaves are matched by identity, not by equals.
                if (child == source) {
                    addEntry(0, sourceInfo, child);
                    return true;
                }
            } else if (child instanceof SourceInfo) {
                if (searchSource(expectedType, (SourceInfo) child, source)) {
                    addEntry(0, sourceInfo, child);
                    return true;
                }
            } else {
                Diagnostics.report(child, "Unexpected child source info ");
                return false;
            }
        }
        return false;
    }

    @Override
    public void visitNode(Node node, VisitContext context) {
    }

    @Override
    public ChildVisitor visitChild(Node node) {
        return null;
    }

    @Override
    public void visitTail(Tail tail) {
    }

    public void addEntry(int flags, SourceInfo source, Object value) {
        Entry entry = new Entry(flags, source, value);
        this.entries.add(entry);
    }

    public void addIfEqual(int flags, Object expected, SourceInfo source, Object target) {
        // Adds an entry only when expected equals Markers.UNSET; otherwise it returns without
        // change.
        if (!Equality.areEqual(expected, Markers.UNSET)) return;
        addEntry(flags, source, null);
    }

    @Override
    public void addValue(Object value) {
        // Values that are not strings are dropped.
        if (value instanceof String) {
            this.entries.add((String)value);
        }
    }
}
