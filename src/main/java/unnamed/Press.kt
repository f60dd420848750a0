package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

/** Compose's Density under short names: b is the density, l the font scale, the rest Compose's conversions. */
interface hz0 : Density {
    fun b(): Float
    fun l(): Float
    override val density get() = b()
    override val fontScale get() = l()
    fun A(f: Float): Float = Dp(f).toPx()
    fun y0(f: Float): Float = f.toDp().value
    fun T(f: Float): Int = Dp(f).roundToPx()
    fun v0(i: Int): Float = i.toDp().value
    fun M(l: Long): Float = textUnit(l).toPx()
    fun k0(l: Long): Float = textUnit(l).toDp().value
    fun w(f: Float): Long = packed(Dp(f).toSp())
    fun q0(f: Float): Long = packed(f.toSp())
    fun g0(l: Long): Long = DpSize(Dp(Float.fromBits((l shr 32).toInt())), Dp(Float.fromBits(l.toInt()))).toSize().packedValue
    fun x(l: Long): Long = Size(l).toDpSize().let { PackUtils.pack(it.width.value, it.height.value) }
}

// A TextUnit packed in a Long: its type (1 sp, 2 em) in the high half, its value in the low.
private fun textUnit(packed: Long) = Float.fromBits(packed.toInt()).let { if (packed shr 32 == 2L) it.em else it.sp }

private fun packed(unit: TextUnit) = PackUtils.pack(Float.fromBits(if (unit.isEm) 2 else 1), unit.value)

/** A kotlinx Mutex under short names: e locks, h unlocks, d tells whether it is locked. */
class r93 : Mutex by Mutex() {
    suspend fun e() = lock()
    fun h(owner: Any?) = unlock(owner)
    fun d() = isLocked
}

/** The scope a press handler runs in; awaitIdle is the press's, called with an explicit continuation. */
class PressScope(private val press: DelegatingDensity) {
    fun awaitIdle(continuation: Continuation<Boolean>): Any? =
        (suspend { press.awaitIdle() }).startCoroutineUninterceptedOrReturn(continuation)
}

class PressPosition(val packedValue: Long)

/** The pressed look of a control, and how its last press ended. */
class PressFeedback {
    var pressed = false
    var cancelled: Boolean? = null
}

/** Shows the press after [delayMillis], when it is still down then. */
class PressStartTask(
    private val request: DelegatingDensity,
    private val delayMillis: Long,
    private val response: PressFeedback,
    completion: Continuation<Unit>?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        if (!request.stopped && !request.cancelled) response.pressed = true
    }
}

/** Ends the shown press, keeping whether it was cancelled. */
class PressEndTask(
    request: DelegatingDensity,
    private val cancelled: Boolean,
    private val response: PressFeedback,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        response.pressed = false
        response.cancelled = cancelled
    }
}
