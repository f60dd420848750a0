package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A push message as it arrives: its data map. */
public final class PushMessage {
    private final HashMap<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
