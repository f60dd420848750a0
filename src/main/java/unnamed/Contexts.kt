package unnamed

/** A set of context elements, one for each key. */
interface ExecutionContext {
    fun get(key: ContextKey): ContextElement?
    fun fold(operation: BinaryFunction, initial: Any?): Any?
    fun minusKey(key: ContextKey): ExecutionContext
    fun plus(context: ExecutionContext): ExecutionContext
}

interface ContextKey

/** A context of one element, found under its key. */
interface ContextElement : ExecutionContext {
    val key: ContextKey
}

class ElementKey(kind: Int) : ContextKey

/** Several context elements, at most one for each key. */
class CombinedContext(private val elements: Map<ContextKey, ContextElement>) : ExecutionContext {
    override fun get(key: ContextKey) = elements[key]

    override fun fold(operation: BinaryFunction, initial: Any?) =
        elements.values.fold(initial) { result, element -> operation.invoke(result, element) }

    override fun minusKey(key: ContextKey): ExecutionContext = CombinedContext(elements - key)

    override fun plus(context: ExecutionContext) = context.fold({ result, element ->
        CombinedContext((result as CombinedContext).elements + ((element as ContextElement).key to element))
    }, this) as ExecutionContext
}

/** What a single element answers for a context's calls. */
object ElementDefaults {
    @JvmStatic
    fun defaultGet(element: ContextElement, key: ContextKey) = if (element.key == key) element else null

    @JvmStatic
    fun defaultMinusKey(element: ContextElement, key: ContextKey): ExecutionContext =
        if (element.key == key) CombinedContext(emptyMap()) else element

    @JvmStatic
    fun defaultPlus(element: ContextElement, context: ExecutionContext) =
        CombinedContext(mapOf(element.key to element)).plus(context)
}
