/*
 * A config message whose fields start empty and are filled through package-private setters and
 * adders. newBuilder answers a fresh MessageBuilder. The copy constructor makes a new instance
 * with flag and name lists of its own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A config as a message, made through its builder; a message once built does not change. */
public final class ConfigMessage {
    /**
     * Strings start empty rather than null, so reads before a set see "".
     */
    String name = "";
    String label = "";
    boolean partial;
    long version;
    ArrayByteData payload;
    List<FlagMessage> flags = new ArrayList<>();
    List<String> names = new ArrayList<>();

    ConfigMessage() {
    }

    /**
     * The lists are copied, so adding to the copy leaves from unchanged, while the payload object
     * is shared between the two.
     */
    ConfigMessage(ConfigMessage from) {
        name = from.name;
        label = from.label;
        partial = from.partial;
        version = from.version;
        payload = from.payload;
        flags = new ArrayList<>(from.flags);
        names = new ArrayList<>(from.names);
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    void setName(String name) {
        this.name = name;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setPartial(boolean partial) {
        this.partial = partial;
    }

    void setVersion(long version) {
        this.version = version;
    }

    void setPayload(ArrayByteData payload) {
        this.payload = payload;
    }

    void addFlag(FlagMessage flag) {
        flags.add(flag);
    }

    void addName(String name) {
        names.add(name);
    }
}
