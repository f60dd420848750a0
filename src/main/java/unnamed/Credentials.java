package unnamed;

/** The tokens of a stored session, with the user and the time they were saved for. */
public final class Credentials {
    public final String userId;
    public final String accessToken;
    public final String refreshToken;
    public final long savedAt;

    public Credentials(String userId, String accessToken, String refreshToken, long savedAt) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.savedAt = savedAt;
    }
}
