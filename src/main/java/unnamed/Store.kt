package unnamed

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import java.io.IOException
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/** The app's store; here the host that results are shown through. */
class Store {
    val messages = mutableStateListOf<String>()

    /** The customer's orders as realtime sync last received them. */
    val orders = mutableStateListOf<OrderSummary>()

    /** Replaces the orders with received ones, a List<OrderSummary>. */
    @Suppress("UNCHECKED_CAST")
    fun writeAll(orders: Any?) {
        this.orders.clear()
        this.orders.addAll(orders as List<OrderSummary>)
    }

    /** Confirms at the backend that the item's repair is complete. */
    fun confirmCompletion(item: Item) {
        customerCall(appContext(), "POST", "/orders/${item.id}/complete", null)
    }

    /** Sends the item's photos again; false when they were kept encrypted for a later resend instead. */
    fun reattachPhotos(context: Context, photos: List<*>, item: Item): Boolean = uploadPhotos(context, item.id, photos, null)

    /**
     * Uploads photos (content Uris) to the order, for the revisit when one is named. When the backend can't be
     * reached or is down they are kept encrypted by PendingPhotos and the answer is false.
     */
    fun uploadPhotos(context: Context, orderId: String, photos: List<*>, revisitId: String?): Boolean {
        val data = photos.map { photo ->
            try {
                context.contentResolver.openInputStream(photo as Uri)!!.use { it.readBytes() }
            } catch (e: IOException) {
                throw UserMessageException("첨부한 사진을 읽지 못했습니다. 사진을 다시 골라 주세요.", e)
            }
        }
        val body = JSONObject().put("photos", JSONArray(data.map { Base64.getEncoder().encodeToString(it) }))
        try {
            customerCall(context, "POST", "/orders/$orderId/photos", body.putOpt("revisit_id", revisitId))
            return true
        } catch (e: IOException) {
            Reporter.report("photos kept for a resend: $e")
        } catch (e: BackendException) {
            if (e.status < 500) throw e
        }
        data.forEach { PendingPhotos.keep(context, orderId, it) }
        return false
    }
}
