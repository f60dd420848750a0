/*
 * Plain JUnit tests, with no Robolectric, for small helpers: a collection adapter, enum-value
 * equality, a key-set union, a no-op handler, a thread-local random source, and TimeUtils
 * arithmetic and file locking. Each test builds its object directly and checks the returned
 * values.
 */
package unnamed

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.StringWriter
import java.nio.channels.ClosedChannelException
import java.util.concurrent.ThreadLocalRandom
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RemainingPiecesTest {
    @Test
    fun adaptersBuildTheirCollections() {
        // With kind 2, inserting b, a, b is expected to keep two elements in the order they were
        // first inserted.
        val set = CollectionAdapter(CollectionSource("element"), 2)
        val built = set.newCollection()
        listOf("b", "a", "b").forEachIndexed { i, e -> set.insertAt(built, i, e) }
        assertEquals(listOf("b", "a"), set.iteratorOf(set.copyOf(built)).asSequence().toList())
        assertEquals(2, set.sizeOf(built))
        val builder = set.createBuilder() as CollectionBuilder
        // The builder is expected to report kind 3 for this adapter.
        assertEquals("element" to 3, builder.element to builder.kind)

        // Kind 0 inserts at the given index, so two inserts at 0 leave the later one first.
        val list = CollectionAdapter(CollectionSource("element"), 0)
        val items = list.newCollection()
        list.insertAt(items, 0, "x")
        list.insertAt(items, 0, "y")
        assertEquals(listOf("y", "x"), items)
    }

    @Test
    fun enumValuesAreEqualByTypeAndName() {
        val value = EnumValue("Status", "DONE")
        assertEquals(EnumValue("Status", "DONE"), value)
        assertEquals(EnumValue("Status", "DONE").hashCode(), value.hashCode())
        assertNotEquals(EnumValue("Other", "DONE"), value)
        assertEquals("EnumValue(Status.DONE)", value.toString())
    }

    @Test
    fun keySetProviderAnswersTheUnion() {
        val maps = KeyMaps(mapOf("a" to 1, "b" to 2), mapOf("x" to 1))
        val sources = KeySources(setOf("b", "c"), setOf("y"))
        // Index 0 unions the first map's keys with the first set: {a, b} ∪ {b, c} = {a, b, c}.
        // Index 1 uses the second pair.
        assertEquals(setOf("a", "b", "c"), KeySetProvider(maps, sources, 0).run())
        assertEquals(setOf("x", "y"), KeySetProvider(maps, sources, 1).run())
    }

    @Test
    fun noOpHandlerFlushesTheSink() {
        val out = StringWriter()
        val sink = Sink(BufferedWriter(out))
        sink.print("kept")
        // With null for every other argument, the handler must still flush the buffered sink, or
        // out would stay empty.
        NoOpHandler.DEFAULT.handle(null, null, sink, null, null)
        assertEquals("kept", out.toString())
    }

    @Test
    fun randomSourceDrawsBelowAThousandFromTheThreadsRandom() {
        val source = ThreadLocalRandomSource()
        // Both kinds of draw are expected to land in 0..999 across 50 tries.
        repeat(50) { assertTrue(source.nextBoundedLong() in 0..999 && source.nextRangeLong() in 0..999) }
        assertSame(ThreadLocalRandom.current(), source.random)
    }

    @Test
    fun roundsUpToAPowerOfTwoOfAtLeastFour() {
        // 3 rounds up to 4, 5 to 8, and 1000 to 1024.
        assertEquals(listOf(4, 8, 1024), listOf(3, 5, 1000).map { TimeUtils.roundUpToPowerOfTwo(it) })
    }

    @Test
    fun plusSecondsAndNanosCarriesAndClamps() {
        // Adding -1 nanosecond to 10 seconds borrows a second: 9 s and 999,999,999 ns.
        val instant = TimeUtils.plusSecondsAndNanos(10, -1)
        assertEquals(9L to 999999999, instant.seconds to instant.nanos)
        // Overflowing seconds and a too-small seconds value each return a fixed object, checked by
        // identity.
        assertSame(d52.t, TimeUtils.plusSecondsAndNanos(Long.MAX_VALUE, 1000000000L))
        assertSame(d52.s, TimeUtils.plusSecondsAndNanos(-31557014167219201L, 0))
    }

    @Test
    fun lockWithRetryLocksAFreeFileAndRethrowsOtherFailures() {
        val file = File.createTempFile("lock", null).apply { deleteOnExit() }
        FileOutputStream(file).use { stream ->
            val lock = runBlocking { TimeUtils.lockWithRetry(stream) }
            assertTrue(lock.isValid && lock.size() == Long.MAX_VALUE)
        }
        val closed = FileOutputStream(file).apply { close() }
        // The ClosedChannelException from a closed stream is expected to propagate instead of
        // being retried.
        assertThrows(ClosedChannelException::class.java) { runBlocking { TimeUtils.lockWithRetry(closed) } }
    }
}
