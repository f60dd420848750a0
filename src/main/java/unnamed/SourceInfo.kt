package unnamed

/** Visits a composition's source information. */
interface SourceVisitor {
    fun finish()
    fun visitNode(node: Node, context: VisitContext)
    fun visitChild(node: Node): ChildVisitor?
    fun visitTail(tail: Tail)
    fun addValue(value: Any?)
}

interface ChildVisitor

interface Node

interface Tail

interface VisitContext

/** A group's source information: its children are LeafSources and nested SourceInfos. */
class SourceInfo(@JvmField val children: ArrayList<Any?>?)

class LeafSource

data class Entry(val flags: Int, val source: SourceInfo?, val value: Any?)

object Diagnostics {
    @JvmStatic
    fun report(value: Any?, message: String) = Reporter.report(message + value)
}

/** Collects a visit's source values and reports them together when the visit finishes. */
class SourceLog : SourceCollector(0) {
    override fun emit(values: Array<String>) = Reporter.report(values.joinToString("\n"))
}
