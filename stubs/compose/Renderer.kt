// Stand-in for Compose's renderer, which draws and places the app's composables: it keeps what it was last asked.
package unnamed

object ComposeEngine {
    @JvmStatic
    var asked: List<Any?> = emptyList()

    @JvmStatic
    fun render(vararg arguments: Any?) {
        asked = arguments.toList()
    }
}

object ComposeLayout {
    @JvmStatic
    var asked: List<Any?> = emptyList()

    @JvmStatic
    fun layoutContent(vararg arguments: Any?) {
        asked = arguments.toList()
    }
}
