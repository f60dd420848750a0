/*
 * Groups several interface implementations in one class, where kind picks the branch taken by j,
 * currentTime and toString. The companion holds standalone helpers: a whole-file lock retried with
 * doubling waits on deadlock errors, power-of-two rounding, the default policy that f returns, and
 * a seconds-plus-nanoseconds addition clamped to d52.s or d52.t.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileLock
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Shared implementation of several small interfaces; [kind] selects the
 * behaviour of the members that depend on it.
 */
class TimeUtils(val kind: Int) : nm0, to4, xs0, jc1, vz4, no0, th3, ou4 {

    /**
     * Sets kind to 20, which matches no kind branch here, so j, currentTime and toString take
     * their default paths.
     */
    constructor(xv: xv2) : this(20) {
        xv2.d
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    companion object {
        /**
         * Locks the whole file, retrying with a doubling delay while the lock
         * reports a deadlock; the last attempt is made without catching.
         */
        @JvmStatic
        @Throws(IOException::class)
        suspend fun lockWithRetry(stream: FileOutputStream): FileLock {
            var delayMs = 10L
            // Waits start at 10 and double up to 40960, giving 13 caught attempts before the final
            // uncaught one.
            while (delayMs <= 60000L) {
                try {
                    return stream.channel.lock(0L, Long.MAX_VALUE, false)
                } catch (e: IOException) {
                    val message = e.message
                    // Any other IOException, including one with a null message, is rethrown at
                    // once instead of retried.
                    if (message == null || !tx4.k0(message, "Resource deadlock would occur", false)) {
                        throw e
                    }
                    iw3.s(delayMs)
                    delayMs *= 2L
                }
            }
            return stream.channel.lock(0L, Long.MAX_VALUE, false)
        }

        /**
         * Rounds up to the next power of two, with a minimum of 4.
         */
        @JvmStatic
        fun roundUpToPowerOfTwo(n: Int): Int {
            rx4.i
            // Subtracting one keeps exact powers of two: n=8 gives 7, still 7 after smearing, so 8
            // is returned; n=5 gives 4, smeared to 7, so 8.
            var bits = n - 1
            bits = bits or (bits ushr 1)
            bits = bits or (bits ushr 2)
            bits = bits or (bits ushr 4)
            bits = bits or (bits ushr 8)
            bits = bits or (bits ushr 16)
            // Any n of 4 or less ends here; zero or negative n leaves bits negative, so n=0 also
            // returns 4.
            if (bits < 4) {
                return 4
            }
            return bits + 1
        }

        /**
         * Create the default policy, expiring one hour from now.
         */
        @JvmStatic
        fun createDefaultPolicy(settings: vj0): po4 {
            val values = lw2(8)
            val flags = no4(true, false, false)
            val expiresAt = System.currentTimeMillis() + 3600000L
            return po4(expiresAt, values, flags, 10.0, 1.2, 60)
        }

        @JvmStatic
        fun plusSecondsAndNanos(seconds: Long, nanosToAdd: Long): d52 {
            // Floor division of the nanoseconds into whole seconds
            var extraSeconds = nanosToAdd / 1000000000L
            // Only a negative nanosToAdd makes this xor negative, and truncation then rounded
            // toward zero, so -1 ns gives -1 extra second.
            if ((nanosToAdd xor 1000000000L) < 0L && extraSeconds * 1000000000L != nanosToAdd) {
                extraSeconds += -1L
            }
            val totalSeconds = seconds + extraSeconds
            // Overflow of the addition clamps to the maximum or minimum
            if ((seconds xor totalSeconds) < 0L && (extraSeconds xor seconds) >= 0L) {
                if (seconds > 0L) {
                    return d52.t
                }
                return d52.s
            }
            // Sums that fit in a long but lie beyond these bounds also clamp, to d52.s below and
            // d52.t above.
            if (totalSeconds < -31557014167219200L) {
                return d52.s
            }
            if (totalSeconds > 31556889864403199L) {
                return d52.t
            }
            // Floor modulo keeps the nanosecond part non-negative
            val nanos = nanosToAdd % 1000000000L
            return d52(
                (nanos + (((nanos xor 1000000000L) and (-nanos or nanos)) shr 63 and 1000000000L)).toInt(),
                totalSeconds
            )
        }
    }

    override fun a(config: qq4): wz4 {
        // Each cast throws if its config field is null or holds another type.
        return oo1(config.c as Context, config.d as String, config.e as jb, config.a, config.b)
    }

    override fun b(descriptor: q30?) {
        if (descriptor == null) {
            val message = String.format(
                "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                "descriptor",
                "kotlin/reflect/jvm/internal/impl/serialization/deserialization/ErrorReporter\$1",
                "reportCannotInferVisibility"
            )
            throw IllegalArgumentException(message)
        }
    }

    // Packs the same float into both halves of a long.
    override fun c(first: Long, second: Long): Long {
        val value = nu0.m(first, second)
        // Masking the low half stops a negative pattern such as -1.0f from sign-extending over the
        // high copy; 1.0f gives 0x3F8000003F800000.
        val packed = (value.toRawBits().toLong() shl 32) or (value.toRawBits().toLong() and 0xffffffffL)
        bi4.a
        return packed
    }

    override fun d(i: Int): Int = i

    override fun e(v: v53, list: ArrayList<Any?>) {}

    override fun f(settings: vj0, json: JSONObject): po4 = createDefaultPolicy(settings)

    override fun g(i: Int): Int = i

    override fun j(o: Any?): Iterable<*> {
        when (kind) {
            // A null descriptor or a null t() result falls back to aa1.q; every other kind casts o
            // to nf2 and reads ag2.x.
            3 -> {
                val descriptor = o as q30?
                if (descriptor != null) {
                    val collection = descriptor.t()
                    if (collection != null) {
                        return collection
                    }
                }
                return aa1.q
            }
            else -> return ag2.x.get(o as nf2) as Iterable<*>
        }
    }

    fun buildMapping(owner: ra5, arguments: List<tb5>): xb5 {
        val parameters: List<lb5> = owner.e()
        val last = mc0.N0(parameters) as lb5?
        if (last != null && last.L()) {
            val iterable: Iterable<lb5> = owner.e()
            val keys = ArrayList<Any?>(nc0.j0(iterable, 10))
            for (parameter in iterable) {
                keys.add(parameter.l())
            }
            val map = b13.v0(mc0.m1(keys, arguments))
            return wv4(1, map)
        }
        return n22(parameters.toTypedArray(), arguments.toTypedArray(), false)
    }

    fun currentTime(): Long {
        return when (kind) {
            // Time since boot and wall-clock epoch millis have different origins, so readings from
            // different kinds cannot be compared.
            27 -> SystemClock.elapsedRealtime()
            else -> System.currentTimeMillis()
        }
    }

    override fun toString(): String {
        return when (kind) {
            22 -> "NO_SOURCE"
            29 -> "NULL_VALUE"
            else -> super.toString()
        }
    }
}
