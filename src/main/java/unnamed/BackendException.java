package unnamed;

/** The backend answered a request with an error status. */
public final class BackendException extends RuntimeException {
    public final int status;

    public BackendException(int status, String detail) {
        super("요청 실패(" + status + "): " + detail);
        this.status = status;
    }
}
