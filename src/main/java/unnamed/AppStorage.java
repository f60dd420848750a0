package unnamed;

/** One read of the stored session: the signed-in customer, their credentials and when they were saved. */
public final class AppStorage {
    public final OrderMessage order;
    public final long savedAt;
    private final Credentials credentials;

    public AppStorage(OrderMessage order, Credentials credentials, long savedAt) {
        this.order = order;
        this.credentials = credentials;
        this.savedAt = savedAt;
    }

    public Credentials getCredentials() {
        return credentials;
    }
}
