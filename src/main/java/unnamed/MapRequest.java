package unnamed;

/** A request to the map SDK: who asked (receiver) and what its answer is for (argument). */
public final class MapRequest {
    public final Object receiver;
    public final Object argument;

    public MapRequest(Object receiver, Object argument) {
        this.receiver = receiver;
        this.argument = argument;
    }
}
