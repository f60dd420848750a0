/*
 * Supplies a Compose modifier element that creates a FlexNode and later refreshes it, copying
 * alignment and content and fixing orientation to fm3.Vertical in both paths.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

private class AlignedContentElement<T>(
  private val alignment: o7,
  private val content: Function2<Any?, Any?, Any?>
) : ModifierNodeElement<FlexNode>() {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AlignedContentElement<*>) return false
    if (alignment != other.alignment) return false
    // Content is compared by reference, so a freshly created lambda makes the elements unequal and
    // Compose calls update.
    if (content !== other.content) return false
    return true
  }

  override fun hashCode(): Int = (alignment.hashCode() * 31 +
          content.hashCode()) * 31 +
          fm3.Vertical.hashCode()

  override fun create(): FlexNode {
    val node = FlexNode()
    node.alignment = alignment
    node.content = content
    node.orientation = fm3.Vertical
    return node
  }

  override fun update(node: FlexNode) {
    node.alignment = alignment
    node.content = content
    node.orientation = fm3.Vertical
  }
}
