package unnamed

import android.content.Context

/** The signed-in user as the stored session gives them: id and access token, with the app's context. */
class OrderSync(val context: Context, val userId: String, val token: String)
