package unnamed

import androidx.compose.runtime.mutableStateListOf

/** A list kept in snapshot state; its list iterator is a StateListIterator. */
class StateList<E>(private val list: MutableList<E> = mutableStateListOf()) : MutableList<E> by list {
    override fun listIterator(): MutableListIterator<E> = StateListIterator(list.listIterator())
}

class StateListIterator<E>(iterator: MutableListIterator<E>) : MutableListIterator<E> by iterator
