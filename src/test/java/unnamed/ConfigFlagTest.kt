/*
 * Robolectric tests of config flags and the types around them. They cover a stored override
 * beating a flag's default, a flag slot being created once, and compareCounts outcome codes. They
 * also check the ConfigRecord to ConfigMessage conversion for every flag type and a
 * SafeParcelableResult round trip through a Parcel, including skipping an unknown field. The rest
 * covers main-thread detection and the equality of keys and OsInformation.
 */
package unnamed

import android.os.Build
import android.os.Parcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConfigFlagTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun storedOverrideWinsOverTheDefault() {
        assertEquals(43200000L, ConfigFlag.FLAG_8.flagValue)
        // The override is a string under the flag's key in the FlagStore preferences. commit
        // writes it synchronously, so the next read parses it and returns 60000 in place of the
        // default.
        app.getSharedPreferences(FlagStore.PREFS, 0).edit().putString("measurement.upload.backoff_period", "60000").commit()
        assertEquals(60000L, ConfigFlag.FLAG_8.flagValue)
    }

    @Test
    fun testDoubleFlagIsMadeOnce() {
        assertEquals(0.0, ConfigFlag.FLAG_13.flagValue)
        // Slot 2 is read before and after the flag is used again; it must be a DoubleFlag and the
        // same instance both times.
        val flag = TestFlags.FLAGS.slots.get(2)
        ConfigFlag.FLAG_13.flagValue
        assertTrue(flag is DoubleFlag)
        assertSame(flag, TestFlags.FLAGS.slots.get(2))
    }

    @Test
    fun compareCountsOutcomes() {
        // Cases: (0, 0) gives 0, equal non-zero counts (3, 3) give -1, and (2, 3) gives 1.
        fun outcome(first: Int, second: Int) = ConfigFlag.FLAG_1.compareCounts(app, "maps", CountSource(first, second)).outcome
        assertEquals(0, outcome(0, 0))
        assertEquals(-1, outcome(3, 3))
        assertEquals(1, outcome(2, 3))
    }

    /**
     * Each entry carries a value of every kind, and its type number picks one: 1 long, 2 boolean,
     * 3 double, 4 string, 5 bytes, as the next test's results show.
     */
    private fun entry(type: Int, name: String) = FlagEntry(type, name, 7L, true, 0.5, "s", byteArrayOf(1, 2))

    @Test
    fun recordBecomesMessageWithEveryFlagType() {
        val groups = arrayOf(FlagGroup((1..5).map { entry(it, "f$it") }.toTypedArray(), arrayOf("g")))
        val message = ConfigFlag.FLAG_1.toProto(FlagSource(ConfigRecord("c", "l", true, 9L, byteArrayOf(3), groups))) as ConfigMessage
        assertEquals(listOf("c", "l", true, 9L, listOf("g")), listOf(message.name, message.label, message.partial, message.version, message.names))
        assertArrayEquals(byteArrayOf(3), message.payload.bytes)
        val values = message.flags.map { it.value }
        assertEquals(listOf("f1", "f2", "f3", "f4", "f5"), message.flags.map { it.name })
        assertEquals(listOf(7L, true, 0.5, "s"), values.take(4))
        assertArrayEquals(byteArrayOf(1, 2), (values[4] as ArrayByteData).bytes)
    }

    @Test
    fun unknownFlagTypeIsReported() {
        // Type 9 is outside 1 to 5, so toProto returns null and logs "Unrecognized flag type: 9".
        val record = ConfigRecord("c", "l", false, 1L, null, arrayOf(FlagGroup(arrayOf(entry(9, "x")), null)))
        assertNull(ConfigFlag.FLAG_1.toProto(FlagSource(record)))
        assertTrue(ShadowLog.getLogsForTag(Reporter.TAG).any { it.msg == "Unrecognized flag type: 9" })
    }

    @Test
    fun resultRoundTripsThroughParcel() {
        val parcel = Parcel.obtain()
        SafeParcelableResult(ResultStatus(4, "ok"), true, false, intArrayOf(1, 2), 5, intArrayOf(3)).writeToParcel(parcel, 0)
        // Rewinding to position 0 is required; otherwise createFromParcel would start reading
        // after the written data.
        parcel.setDataPosition(0)
        val read = SafeParcelableResult.CREATOR.createFromParcel(parcel)
        assertEquals(listOf(4, "ok", true, false, 5), listOf(read.status.code, read.status.message, read.flag1, read.flag2, read.count))
        assertArrayEquals(intArrayOf(1, 2), read.ints1)
        assertArrayEquals(intArrayOf(3), read.ints2)
    }

    @Test
    fun unknownParcelFieldIsSkipped() {
        val parcel = Parcel.obtain()
        // The parcel is built by hand: a header, a field 9 the reader does not know, then field 5
        // as a 4-byte int 6. The reader must skip field 9 and still read count as 6.
        val start = ParcelUtils.beginObjectHeader(parcel, 20293)
        ParcelUtils.writeIntArray(parcel, 9, intArrayOf(8, 8))
        ParcelUtils.writeHeader(parcel, 5, 4)
        parcel.writeInt(6)
        ParcelUtils.finishObjectHeader(parcel, start)
        parcel.setDataPosition(0)
        assertEquals(6, SafeParcelableResult.CREATOR.createFromParcel(parcel).count)
    }

    @Test
    fun mainThreadIsTold() {
        assertTrue(ConfigFlag.isMainThread())
        var other = true
        // The test thread counts as the main thread while a new thread does not; join ensures
        // other is written before it is read.
        Thread { other = ConfigFlag.isMainThread() }.apply { start(); join() }
        assertFalse(other)
    }

    @Test
    fun keysAndOsInformationCompare() {
        val first = PrimaryKey()
        val second = SecondaryKey()
        // TripleKey equality and hash code follow all three parts. OsInformation instances are
        // equal, and their text includes Build.VERSION.RELEASE.
        assertEquals(TripleKey(first, second, "a"), TripleKey(first, second, "a"))
        assertEquals(TripleKey(first, second, "a").hashCode(), TripleKey(first, second, "a").hashCode())
        assertNotEquals(TripleKey(first, second, "a"), TripleKey(first, second, "b"))
        assertEquals(OsInformation(), OsInformation())
        assertEquals("OSInformation(name=Android, version=${Build.VERSION.RELEASE})", OsInformation().toString())
    }
}
