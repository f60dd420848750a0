package unnamed

import androidx.compose.runtime.mutableStateListOf

/** The app's store; here the host that results are shown through. */
class Store {
    val messages = mutableStateListOf<String>()
}
