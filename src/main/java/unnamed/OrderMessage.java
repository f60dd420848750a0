package unnamed;

/** The signed-in customer as the stored session names them: auth user id and customer order id. */
public final class OrderMessage {
    public final String userId;
    public final String orderId;

    public OrderMessage(String userId, String orderId) {
        this.userId = userId;
        this.orderId = orderId;
    }
}
