/*
 * Robolectric tests of assorted UI pieces. They check that elements update an existing node in
 * place, and that ComposeLambda keeps its remembered callbacks until its descriptor changes. They
 * also check that a press reports whether it was cancelled, that FixedScale keeps a scale of 1,
 * that TraceContextElement is found by its key, and what SourceLog writes under Reporter.TAG.
 */
package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ScaleFactor
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ComposePiecesTest {
    @Test
    fun elementsUpdateTheirNodeInPlace() {
        val key = Key()
        // The node comes from an element with a different Key; update has to replace the value on
        // this same node rather than leave the old key.
        val node = KeyedNodeElement(Key()).create()
        KeyedNodeElement(key).update(node)
        assertSame(key, node.value)
        val flag = FlagValue()
        val valueNode = ValueNodeElement(FlagValue()).create()
        ValueNodeElement(flag).update(valueNode)
        assertSame(flag, valueNode.value)
    }

    @Test
    fun kindOneRemembersItsCallbacksUntilTheDescriptorChanges() {
        val composer = ComposerState()
        val provider = Provider(RuntimeEnvironment.getApplication(), 0)
        val source = SuspendingSource { "fetched " + (it as Descriptor).size }
        val strength = StateValue(Strength.Recommended)
        fun compose(descriptor: Descriptor): List<Any?> {
            // Each pass composes through the same ComposerState and returns ComposeLayout.asked,
            // the values the layout recorded for that pass.
            composer.compose(ComposeLambda(0, descriptor, provider, listOf("a", "b"), 3, source, strength, StateValue(null)), 0)
            return ComposeLayout.asked
        }
        val descriptor = Descriptor(2)
        val first = compose(descriptor)
        val second = compose(descriptor)
        val third = compose(Descriptor(5))
        // Entries 3 and 4 are true on the first pass, and entry 4 turns false after the descriptor
        // changes.
        assertEquals(listOf(true, true), first.subList(3, 5))
        // With an unchanged descriptor, entries 5 and 6 are the very same objects across passes.
        // Descriptor(5) gives new ones, and entry 5 then fetches through source, giving "fetched
        // 5".
        assertSame(first[5], second[5])
        assertSame(first[6], second[6])
        assertNotSame(second[5], third[5])
        assertNotSame(second[6], third[6])
        assertEquals(false, third[4])
        assertEquals("fetched 5", (third[5] as KeySupplier).run())
    }

    @Test
    fun pressReportsWhetherItWasCancelled() = runBlocking {
        for (cancel in listOf(false, true)) {
            val press = DelegatingDensity(object : hz0 {
                override fun b() = 1f
                override fun l() = 1f
            })
            // runAndReset puts the press into a fresh state before each round.
            press.runAndReset()
            val feedback = PressFeedback()
            @Suppress("UNCHECKED_CAST")
            val onPress = DelayedSendCoroutine(this, press, feedback, Continuation(EmptyCoroutineContext) {})
                as suspend PressScope.(PressPosition) -> Unit
            // The child coroutine ends the press either by cancelling it or by marking it stopped
            // and releasing its mutex; onPress suspends until one of these happens.
            launch {
                if (cancel) press.cancel() else {
                    press.stopped = true
                    press.mutex.h(null)
                }
            }
            PressScope(press).onPress(PressPosition(60_000))
            // Yielding lets the launched work finish before feedback.cancelled is read.
            yield()
            assertEquals(cancel, feedback.cancelled)
        }
        // Cancels anything still running so that runBlocking can return.
        coroutineContext.cancelChildren()
    }

    @Test
    fun fixedScaleKeepsBothAxes() {
        // Worked case: fitting 10x20 into 40x40 would otherwise give a scale of 2, but FixedScale
        // answers 1 on both axes.
        assertEquals(ScaleFactor(1f, 1f), FixedScale().computeScaleFactor(Size(10f, 20f), Size(40f, 40f)))
    }

    @Test
    fun traceElementIsFoundByItsKeyUntilRemoved() {
        val element = TraceContextElement(ComposerState())
        // The element is its own key's entry. minusKey removes it, and adding an empty
        // CombinedContext leaves it findable.
        assertSame(element, element.get(TraceContextElement.KEY))
        assertNull(element.minusKey(TraceContextElement.KEY).get(TraceContextElement.KEY))
        assertSame(element, element.plus(CombinedContext(emptyMap())).get(TraceContextElement.KEY))
    }

    @Test
    fun sourceLogReportsTheGatheredValues() {
        val log = SourceLog()
        log.addValue("a")
        log.addValue(7)
        log.addValue("b")
        // finish logs only the string values joined by newlines, so the 7 is left out and the
        // message is "a\nb".
        log.finish()
        assertEquals("a\nb", ShadowLog.getLogsForTag(Reporter.TAG).last().msg)
    }

    @Test
    fun searchSourceAddsAnEntryPerLevelAndReportsAnUnexpectedChild() {
        val leaf = LeafSource()
        val log = SourceLog()
        // The leaf sits one level inside a nested SourceInfo. The search finds it and adds one
        // entry per level, 2 in all, and entry 0 holds the leaf itself.
        assertTrue(log.searchSource(0, SourceInfo(arrayListOf(LeafSource(), SourceInfo(arrayListOf(leaf)))), leaf))
        assertEquals(2, log.entries.size)
        assertSame(leaf, (log.entries[0] as Entry).value)
        log.finish()
        assertEquals(2, ShadowLog.getLogsForTag(Reporter.TAG).last().msg.lines().size)
        // A child that is neither a LeafSource nor a SourceInfo, here the string "x", ends the
        // search with false and logs its message.
        assertFalse(SourceLog().searchSource(0, SourceInfo(arrayListOf("x")), leaf))
        assertEquals("Unexpected child source info x", ShadowLog.getLogsForTag(Reporter.TAG).last().msg)
    }
}
