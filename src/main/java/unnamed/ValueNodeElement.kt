/*
 * A Compose modifier element that creates a ValueNode holding the given FlagValue; on update it
 * reassigns the value and invalidates the node.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

class ValueNodeElement(
    val value: FlagValue,
) : ModifierNodeElement<ValueNode>() {
    override fun create(): ValueNode {
        val node = ValueNode()
        node.value = value
        return node
    }
    override fun update(node: ValueNode) {
        node.value = value
        invalidate(node)
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality compares the value by reference, so a new but equal FlagValue counts as a
        // change and leads to update.
        return other is ValueNodeElement && value === other.value
    }
    override fun hashCode(): Int = value.hashCode()
}
