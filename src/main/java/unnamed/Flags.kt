package unnamed

import android.content.Context
import java.util.concurrent.atomic.AtomicReferenceArray

// The app's flags: each family names its flags with their defaults; a value stored for a flag's name wins.

/** The app's own stored flag overrides: text in the "flag_overrides" preferences, keyed by flag name. */
object FlagStore {
    const val PREFS = "flag_overrides"

    fun read(name: String): String? =
        AppState.provider.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, null)
}

class FlagStoreHolder(@JvmField val store: FlagStore)

/** A flag: the value stored for its name, read as its default's type, else the default. */
open class CachedFlag(private val name: String, private val store: FlagStore, private val defaultValue: Any) {
    fun get(): Any {
        val text = store.read(name) ?: return defaultValue
        return when (defaultValue) {
            is Long -> text.toLong()
            is Double -> text.toDouble()
            is Boolean -> text.toBoolean()
            else -> text
        }
    }
}

class DoubleFlag(name: String, store: FlagStore) : CachedFlag(name, store, 0.0)

/** A family's flags, each made once and published into the slot of its index. */
class FlagCache(size: Int) {
    @JvmField val slots = AtomicReferenceArray<CachedFlag>(size)
    @JvmField val storeHolder = FlagStoreHolder(FlagStore)

    fun longFlag(index: Int, defaultValue: Long, name: String) = flag(index, name, defaultValue)

    fun stringFlag(index: Int, name: String, defaultValue: String) = flag(index, name, defaultValue)

    fun booleanFlag(index: Int, name: String, defaultValue: Boolean) = flag(index, name, defaultValue)

    private fun flag(index: Int, name: String, defaultValue: Any): CachedFlag {
        slots.get(index)?.let { return it }
        slots.compareAndSet(index, null, CachedFlag(name, storeHolder.store, defaultValue))
        return slots.get(index)
    }
}

class FlagSupplier(@JvmField val instance: Any)

/** Holds a family's flags object. */
open class FlagsHolder(instance: Any) {
    @JvmField val supplier = FlagSupplier(instance)

    fun get(): Any = supplier.instance
}

object MeasurementFlags { @JvmField val FLAGS = FlagCache(81) }
object MeasurementFlagsHolder : FlagsHolder(MeasurementFlags)
object TestFlags { @JvmField val FLAGS = FlagCache(6) }
object TestFlagsHolder : FlagsHolder(TestFlags)
object AttributionFlags { @JvmField val FLAGS = FlagCache(9) }
object AttributionFlagsHolder : FlagsHolder(AttributionFlags)

object ToggleFlags { @JvmField val ENABLED = CachedFlag("measurement.toggle.enabled", FlagStore, false) }
object ToggleFlagsHolder : FlagsHolder(ToggleFlags)
object TextFlags { @JvmField val VALUE = CachedFlag("measurement.text.value", FlagStore, "") }
object TextFlagsHolder : FlagsHolder(TextFlags)
object SwitchFlags { @JvmField val ENABLED = CachedFlag("measurement.switch.enabled", FlagStore, false) }
object SwitchFlagsHolder : FlagsHolder(SwitchFlags)
object GateFlags { @JvmField val ENABLED = CachedFlag("measurement.gate.enabled", FlagStore, false) }
object GateFlagsHolder : FlagsHolder(GateFlags)
object OptionFlags { @JvmField val ENABLED = CachedFlag("measurement.option.enabled", FlagStore, false) }
object OptionFlagsHolder : FlagsHolder(OptionFlags)
object FeatureFlags { @JvmField val ENABLED = CachedFlag("measurement.feature.enabled", FlagStore, false) }
object FeatureFlagsHolder : FlagsHolder(FeatureFlags)
object DefaultFlags { @JvmField val ENABLED = CachedFlag("measurement.default.enabled", FlagStore, false) }
object DefaultFlagsHolder : FlagsHolder(DefaultFlags)

/** The flag families the app knows. */
object FlagRegistry {
    @JvmField val ENTRIES: List<FlagsHolder> = listOf(
        MeasurementFlagsHolder, TestFlagsHolder, AttributionFlagsHolder, ToggleFlagsHolder, TextFlagsHolder,
        SwitchFlagsHolder, GateFlagsHolder, OptionFlagsHolder, FeatureFlagsHolder, DefaultFlagsHolder,
    )
}
