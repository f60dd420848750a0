package unnamed

/**
 * Forwards every conversion to [delegate] and guards a wait with [mutex].
 */
class DelegatingDensity(val delegate: hz0) : hz0 {
    val mutex = r93()

    override fun A(f: Float): Float = delegate.A(f)
    override fun M(l: Long): Float = delegate.M(l)
    override fun T(f: Float): Int = delegate.T(f)
    override fun b(): Float = delegate.b()
    override fun g0(l: Long): Long = delegate.g0(l)
    override fun k0(l: Long): Float = delegate.k0(l)
    override fun l(): Float = delegate.l()
    override fun q0(f: Float): Long = delegate.q0(f)
    override fun v0(i: Int): Float = delegate.v0(i)
    override fun w(f: Float): Long = delegate.w(f)
    override fun x(l: Long): Long = delegate.x(l)
    override fun y0(f: Float): Float = delegate.y0(f)


    suspend fun runAndReset() {
        mutex.e()

        cancelled = false
        stopped = false
    }


    var stopped = false
    var cancelled = false

    /**
     * Waits until the mutex is released, unless already cancelled or stopped.
     * Returns whether [cancel] was called.
     */
    suspend fun awaitIdle(): Boolean {
        if (!cancelled && !stopped) {
            mutex.e()
            mutex.h(null)
        }

        return cancelled
    }


    /**
     * Marks this scope as cancelled and releases the mutex if it is held.
     */
    fun cancel() {
        cancelled = true
        if (mutex.d()) mutex.h(null)
    }
}
