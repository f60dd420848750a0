package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor

/** Compose's ContentScale, answering through [scale] with both factors packed in a Long. */
interface ScaleStrategy : ContentScale {
    fun scale(size: Long, other: Long): Long

    override fun computeScaleFactor(srcSize: Size, dstSize: Size): ScaleFactor =
        scale(srcSize.packedValue, dstSize.packedValue).let {
            ScaleFactor(Float.fromBits((it shr 32).toInt()), Float.fromBits(it.toInt()))
        }
}

object IntDefaults {
    const val VALUE = 0
}

object PackUtils {
    /** Two floats in one Long, [first] in the high half. */
    @JvmStatic
    fun pack(first: Float, second: Float) =
        (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xffffffffL)
}

fun interface Interpolator {
    fun transform(f: Float): Float
}

interface FrameInfo

interface FrameTiming {
    fun delayNanos(tiles: FrameInfo, expires: FrameInfo, rows: FrameInfo): Long
}
