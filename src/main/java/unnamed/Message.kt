package unnamed

/** A message shown to the customer: its title and body. */
data class Message(val title: String, val body: String)
