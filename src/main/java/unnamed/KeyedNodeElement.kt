/*
 * Creates a ValueNode holding key, reassigns key on update before calling dj3.M, and compares
 * elements by key identity.
 */
package unnamed

class KeyedNodeElement(val key: Key) : u53<ValueNode>() {
    override fun f() = ValueNode().apply { value = key }
    override fun g(node: ValueNode) {
        node.value = key
        dj3.M(node)
    }
    override fun equals(other: Any?) = (this === other) || (other is KeyedNodeElement && key === other.key)
    override fun hashCode() = key.hashCode()
}
