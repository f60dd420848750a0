package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.invalidateSubtree

// Compose's modifier types under the names the app's elements use, and the nodes they make.

typealias ModifierNodeElement<N> = androidx.compose.ui.node.ModifierNodeElement<N>
typealias o7 = androidx.compose.ui.Alignment

/** A ModifierNodeElement whose create and update are named f and g. */
abstract class u53<N : Modifier.Node> : androidx.compose.ui.node.ModifierNodeElement<N>() {
    abstract fun f(): N
    abstract fun g(node: N)
    final override fun create(): N = f()
    final override fun update(node: N) = g(node)
}

object dj3 {
    @JvmStatic
    fun M(node: Modifier.Node) = invalidate(node)
}

/** Has Compose lay out and draw [node]'s subtree again, once the node is attached. */
fun invalidate(node: Modifier.Node) = node.invalidateSubtree()

enum class fm3 { Vertical }

/** The node of a content aligned along an orientation. */
class FlexNode : Modifier.Node() {
    lateinit var alignment: o7
    lateinit var content: Function2<Any?, Any?, Any?>
    lateinit var orientation: fm3
}

class IdentityMarkerNode : Modifier.Node()

/** A node that holds one value. */
class ValueNode : Modifier.Node() {
    var value: Any? = null
}

class Key

class FlagValue
