// Stand-in for Compose UI's Android composition locals (not served): LocalContext, on the real compositionLocalOf.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.compositionLocalOf

@JvmField
val LocalContext = compositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
