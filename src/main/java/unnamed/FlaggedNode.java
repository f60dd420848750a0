/*
 * A tree node carrying one boolean flag, fixed when it is constructed.
 */
package unnamed;

public final class FlaggedNode extends TreeNode {
    public final boolean flagged;

    public FlaggedNode(boolean flagged) {
        this.flagged = flagged;
    }
}
