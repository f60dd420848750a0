@file:Suppress("ClassName")

package unnamed

import android.content.Context

// The short names that TimeUtils uses: the interfaces it implements, the types it builds, and
// stdlib and kotlinx functions under other names.

interface nm0 { fun a(config: qq4): wz4 }
interface to4 { fun b(descriptor: q30?) }
interface xs0 { fun c(first: Long, second: Long): Long }
interface jc1 { fun d(i: Int): Int }
interface vz4 { fun e(v: v53, list: ArrayList<Any?>) }
interface no0 { fun f(settings: vj0, json: org.json.JSONObject): po4 }
interface th3 { fun g(i: Int): Int }
interface ou4 { fun j(o: Any?): Iterable<*> }

object xv2 { val d = Unit }
object rx4 { val i = Unit }
object bi4 { val a = Unit }
interface v53

/** An instant: seconds since the epoch and the nanoseconds into that second; s and t are the bounds. */
class d52(val nanos: Int, val seconds: Long) {
    companion object {
        @JvmField val s = d52(0, -31557014167219200L)
        @JvmField val t = d52(999999999, 31556889864403199L)
    }
}

/** The clock a policy is made against: TimeUtils.currentTime. */
typealias vj0 = TimeUtils
/** A policy: when it expires, its values, its flags and its upload rate and backoff. */
class po4(val expiresAt: Long, val values: lw2, val flags: no4, val uploadRatePerMinute: Double, val backoffBase: Double, val backoffStepSeconds: Int)
class lw2(val maxEvents: Int)
class no4(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)

/** What an opened database is made from, and what a(config) makes of it. */
class qq4(val a: Boolean, val b: Boolean, val c: Context, val d: String?, val e: jb)
interface jb
interface wz4
class oo1(val context: Context, val name: String, val callback: jb, val noBackupDirectory: Boolean, val allowDataLoss: Boolean) : wz4

/** A declaration and the ones it overrides (null when they are not known). */
class q30(private val overridden: Collection<*>?) { fun t() = overridden }
typealias nf2 = Any
object ag2 { @JvmField val x = HashMap<nf2, Iterable<*>>() }
object aa1 { val q = emptyList<Nothing>() }

/** A type with its parameters; each parameter has its own type and may come from an outer declaration. */
class ra5(private val parameters: List<lb5>) { fun e() = parameters }
class lb5(private val type: Any?, private val capturedFromOuter: Boolean) {
    fun L() = capturedFromOuter
    fun l() = type
}
typealias tb5 = Any
/** What a type's parameters stand for: by a map from their types, or by position. */
interface xb5
class wv4(val kind: Int, val map: Map<*, *>) : xb5
class n22(val parameters: Array<lb5>, val arguments: Array<tb5>, val approximateCaptured: Boolean) : xb5

object tx4 { fun k0(text: CharSequence, other: CharSequence, ignoreCase: Boolean) = text.contains(other, ignoreCase) }
object iw3 { suspend fun s(millis: Long) = kotlinx.coroutines.delay(millis) }
object mc0 {
    fun N0(list: List<*>) = list.lastOrNull()
    fun <T, R> m1(first: Iterable<T>, second: Iterable<R>) = first.zip(second)
}
object nc0 { fun j0(iterable: Iterable<*>, default: Int) = if (iterable is Collection<*>) iterable.size else default }
object b13 { fun <K, V> v0(pairs: Iterable<Pair<K, V>>) = pairs.toMap() }

/** The scale that fits a packed size (width in the high half) inside another: the smaller of the two ratios. */
object nu0 {
    fun m(size: Long, other: Long): Float = minOf(half(other, 32) / half(size, 32), half(other, 0) / half(size, 0))
    private fun half(packed: Long, shift: Int) = Float.fromBits((packed shr shift).toInt())
}
