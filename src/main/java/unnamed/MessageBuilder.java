package unnamed;

/** Builds a ConfigMessage; each change goes to a fresh copy, so a built message stays as it was. */
public final class MessageBuilder {
    public ConfigMessage instance = new ConfigMessage();

    public void copyOnWrite() {
        instance = new ConfigMessage(instance);
    }

    public Object build() {
        return instance;
    }
}
