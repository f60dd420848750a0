/*
 * A singleton modifier element that creates a stateless IdentityMarkerNode and equals only itself.
 */
package unnamed

object IdentityMarker : ModifierNodeElement<IdentityMarkerNode>() {

    override fun create(): IdentityMarkerNode = IdentityMarkerNode()

    override fun update(node: IdentityMarkerNode) {
        // The node holds no state to update
    }

    override fun equals(other: Any?): Boolean = this === other

    /**
     * Identity hash stays consistent with the identity equality above.
     */
    override fun hashCode(): Int = System.identityHashCode(this)
}
