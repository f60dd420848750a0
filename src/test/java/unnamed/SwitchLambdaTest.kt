/*
 * Tests SwitchLambda, which picks one of many behaviours by an integer kind and applies it to a
 * target object with one argument. Robolectric supplies logs, preferences and canvas drawing. Each
 * test picks a kind and checks either the result or the target's changed state. The behaviours
 * covered are URL byte encoding, describing containers that hold themselves, describing edit
 * commands, pruning daily counters and replacing corrupt session data, scrolling a list, drawing
 * borders, replacing a keyed item, and HTTP client job lifetimes.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.Log
import java.io.IOException
import java.util.AbstractMap.SimpleEntry
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowCanvas
import org.robolectric.shadows.ShadowLegacyPath
import org.robolectric.shadow.api.Shadow
import org.robolectric.Shadows.shadowOf
import java.awt.geom.Path2D

@RunWith(RobolectricTestRunner::class)
class SwitchLambdaTest {
    /**
     * Builds a new lambda for each call, so any state that carries over lives in the target.
     */
    private fun run(kind: Int, target: Any, o: Any?) = SwitchLambda(kind, target).invoke(o)

    /**
     * Returns the cause only if the job has already completed, because invokeOnCompletion then
     * calls the handler at once. For an active job it returns null.
     */
    private fun Job.cause(): Throwable? {
        var cause: Throwable? = null
        invokeOnCompletion { cause = it }
        return cause
    }

    @Test
    fun encodesUrlBytes() {
        val text = StringBuilder()
        "a b/é".toByteArray().forEach { run(10, text, it) }
        assertEquals("a%20b%2F%C3%A9", text.toString())
    }

    @Test
    fun describesContainersHoldingThemselves() {
        val map = object : BaseMap<Any, Any>() {
            override val entries = mutableSetOf<MutableMap.MutableEntry<Any, Any>>()
        }
        // A key or value that is the map itself is written as (this Map) instead of recursing.
        assertEquals("k=(this Map)", run(3, map, SimpleEntry<Any, Any>("k", map)))
        assertEquals("(this Map)=1", run(3, map, SimpleEntry<Any, Any>(map, 1)))
        val list = object : BaseCollection<Any>() {
            override val size = 0
            override fun iterator() = mutableListOf<Any>().iterator()
        }
        assertEquals("(this Collection)", run(1, list, list))
        assertEquals("2", run(1, list, 2))
    }

    @Test
    fun describesEditCommands() {
        val commit = CommitEdit(AnnotatedText("abc"), 1)
        // The command matching the target is marked " > ", any other gets three spaces, and an
        // unknown command gets a fallback text.
        assertEquals(" > CommitTextCommand(text.length=3, newCursorPosition=1)", run(14, commit, commit))
        assertEquals("   DeleteAllCommand()", run(14, commit, DeleteAllEdit()))
        assertEquals("   Unknown EditCommand: {anonymous EditCommand}", run(14, commit, object : TextEdit {}))
    }

    @Test
    fun keepsTodaysCountersAndReplacesCorruptSessionData() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("counters", Context.MODE_PRIVATE)
        val counter = DailyCounter()
        val today = counter.formatDay(System.currentTimeMillis())
        // Kind 18 edits through a PrefsEditor; commit() then writes the changes, and the whole map
        // is read back.
        fun prune(): Map<String, *> = PrefsEditor(prefs).also { run(18, counter, it); it.commit() }.let { prefs.all }
        prefs.edit().putStringSet("a", setOf(today, "2000-01-01")).putStringSet("b", setOf("2000-01-01"))
            .putLong("total", 5).commit()
        // Old dates are dropped, b is removed once it holds none, and total goes from 5 to 1 for
        // the one date left.
        assertEquals(mapOf("a" to setOf(today), "total" to 1L), prune())
        prefs.edit().putStringSet("a", setOf("2000-01-02")).commit()
        // With only an old date, a and total both disappear.
        assertEquals(emptyMap<String, Any>(), prune())

        // Kind 15 answers corruption with fresh data: a new 32-character id, the other fields
        // null, and a logged warning.
        val fresh = run(15, SessionDataSerializer(), CorruptedDataException("bad", null)) as SessionData
        assertEquals(SessionData(fresh.sessionId, null, null), fresh)
        assertEquals(32, fresh.sessionId.length)
        assertTrue(ShadowLog.getLogsForTag("FirebaseSessions").any { it.type == Log.WARN })
    }

    @Test
    fun scrollsListByDrags() {
        val state = ScrollableListState(ListLayout(10, 50, 100, 0, 0f))
        // Scrolling is clamped at both ends. From 0, a negative drag consumes nothing. After 30
        // and then 40 the offset is 70. A 400 drag consumes only 330, and after that nothing more
        // is consumed.
        assertEquals(0f, run(27, state, -10f) as Float, 0f)
        assertEquals(30f, run(27, state, 30f) as Float, 0f)
        assertEquals(3, state.prefetchIndex)
        assertEquals(40f, run(27, state, 40f) as Float, 0f)
        assertEquals(70, state.currentLayout().offset)
        assertEquals(330f, run(27, state, 400f) as Float, 0f)
        assertEquals(0f, run(27, state, 10f) as Float, 0f)
        assertEquals(0f, state.pendingScroll, 0f)
    }

    private fun border(shape: Shape): ShadowCanvas {
        val scope = CacheScope(1.5f)
        scope.params.canvas = CanvasFactory.forImage(ImageFactory.createImage(20, 20, 0))
        scope.params.size = SizeUtils.pack(20f, 20f)
        scope.params.layoutDirection = LayoutDir.Ltr
        (run(8, BorderNode(2f, ColorBrush(0xFFFF0000), shape), scope) as DrawOutcome).block.invoke(scope)
        return shadowOf(scope.params.canvas)
    }

    @Test
    fun drawsBorders() {
        val rect = border(Shape.rounded(0f, 0f, 0f, 0f)).lastDrawnRect
        // The 2f width scaled by 1.5 gives a stroke of 3, and the rect is inset by half of that,
        // 1.5, giving 1.5 to 18.5.
        assertEquals(listOf(1.5f, 1.5f, 18.5f, 18.5f, 3f), listOf(rect.left, rect.top, rect.right, rect.bottom, rect.paint.strokeWidth))
        assertEquals(Color.RED, rect.paint.color)
        val drawn = border(Shape.rounded(8f, 0f, 0f, 0f))
        val path = Shadow.extract<ShadowLegacyPath>(drawn.getDrawnPath(0))
        val shape = ShadowLegacyPath::class.java.getDeclaredMethod("getJavaShape").apply { isAccessible = true }.invoke(path) as Path2D
        // The path is a ring 3 wide: (2.5, 10) lies in it and (3.5, 10) lies past its inner edge.
        // The corner at (19.5, 0.5) is filled, while (0.5, 0.5) falls outside the rounded corner.
        assertEquals(listOf(false, true, true, false, true), listOf(0.5 to 0.5, 19.5 to 0.5, 2.5 to 10.0, 3.5 to 10.0, 10.0 to 17.5).map { shape.contains(it.first, it.second) })
        val generic = Paths.create().apply { androidPath.addCircle(10f, 10f, 10f, android.graphics.Path.Direction.CW) }
        assertTrue(border(Shape.of(generic)).description.contains("with TintFilter at (0,0)"))
    }

    @Test
    fun replacesItemWithSameKey() {
        val list = StateList<KeyedItem>().apply { add(KeyedItem("a")); add(KeyedItem("b")) }
        val item = KeyedItem("b")
        // Kind 29 replaces the item with the same key in place instead of adding one.
        run(29, list, item)
        assertSame(item, list[1])
        assertEquals(2, list.size)
    }

    @Test
    fun runsHttpClientLife() {
        val shared = RefCountedClient(2)
        // With a count of 2, the job stays active after the first release and completes normally
        // after the second.
        run(19, shared, null)
        assertTrue(shared.job.isActive)
        run(19, shared, null)
        assertTrue(shared.job.isCompleted && !shared.job.isCancelled)
        val failed = RefCountedClient(1)
        // A release carrying an exception cancels the job with a fixed message.
        run(19, failed, IOException("down"))
        assertEquals("Client scope is canceled", failed.job.cause()?.message)
        val plain = ClientScope()
        run(19, plain, null)
        assertTrue(plain.job.isCompleted && !plain.job.isCancelled)

        val client = ClientCore(Job(null))
        val plugin = object : ClientPlugin {
            override fun getKey() = "p"
            override fun prepare(configure: SuspendingSource) = configure.invoke(StringBuilder("x"))
            override fun install(plugin: Any, client: ClientCore) { client.attributes["installed"] = plugin }
        }
        client.config.pluginConfigs["p"] = SuspendingSource { (it as StringBuilder).append("y").toString() }
        // prepare starts from x and the stored configure appends y, so xy is both installed and
        // registered under key p.
        run(20, plugin, client)
        assertEquals("xy", client.attributes["installed"])
        assertEquals("xy", (client.attributes[PluginKeys.REGISTRY] as Map<*, *>)["p"])
        // An engine failure is expected to cancel the client's engine job.
        run(21, client, IOException("engine"))
        assertTrue(client.engineJob.isCancelled)

        val failedRequest = RequestJob()
        run(22, failedRequest, IOException("engine"))
        assertEquals("Engine failed", failedRequest.job.cause()?.message)
        val request = RequestJob()
        run(22, request, null)
        assertTrue(request.job.isCompleted && !request.job.isCancelled)
        // Two entries in total are expected under the engine log tag.
        assertEquals(2, ShadowLog.getLogsForTag("HttpClientEngine").size)
    }
}
