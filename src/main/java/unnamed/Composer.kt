package unnamed

/** A two-argument block: a composable body takes the composer and its changed flags. */
fun interface BinaryFunction {
    fun invoke(first: Any?, second: Any?): Any?
}

/** What a composer holds where no value was remembered yet. */
class EmptyMarker

object Markers {
    @JvmField
    val UNSET = EmptyMarker()
}

/**
 * The app's small composer: the values a body remembers and compares, kept in call order and read
 * back in the same order on the next composition.
 */
class ComposerState {
    private val slots = ArrayList<Any?>()
    private var cursor = 0

    /** Runs [body] as one composition, reading the held values from the first. */
    fun compose(body: BinaryFunction, changed: Int): Any? {
        cursor = 0
        return body.invoke(this, changed)
    }

    /** A body runs when its parameters may have changed or when it holds nothing to skip over yet. */
    fun shouldExecute(flags: Int, parametersChanged: Boolean) = parametersChanged || cursor >= slots.size

    /** Holds [value] in the next slot; true when it differs from the value held there. */
    fun changed(value: Any?): Boolean {
        val held = rememberedValue()
        if (held !== Markers.UNSET && held == value) return false
        updateRememberedValue(value)
        return true
    }

    fun changedInt(value: Int) = changed(value)

    fun changedValue(value: Any?) = changed(value)

    /** The next slot's value, or Markers.UNSET for a slot not filled before. */
    fun rememberedValue(): Any? {
        if (cursor == slots.size) slots.add(Markers.UNSET)
        return slots[cursor++]
    }

    /** Replaces the value of the slot just read. */
    fun updateRememberedValue(value: Any?) {
        slots[cursor - 1] = value
    }

    fun skipToGroupEnd() {
        cursor = slots.size
    }

    /** The held values, in call order. */
    fun spans(): List<Any?> = slots
}

class Descriptor(@JvmField val size: Int)

interface StateHolder {
    val value: Any?
}

class StateValue(override var value: Any?) : StateHolder

enum class Strength { Recommended }

class ViewConfig

class Options

class Binding

/** The layout block ComposeLambda remembers: running it makes its descriptor the state's value. */
class ComposeBlock(
    private val descriptor: Descriptor,
    mode: Int,
    provider: Provider,
    private val state: StateValue,
) : KeySupplier {
    override fun run(): Any {
        state.value = descriptor
        return UnitValue.INSTANCE
    }
}
