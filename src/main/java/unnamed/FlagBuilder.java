package unnamed;

/** Builds a FlagMessage; each change goes to a fresh copy, so a built message stays as it was. */
public final class FlagBuilder {
    public FlagMessage instance = new FlagMessage();

    public void copyOnWrite() {
        instance = new FlagMessage(instance);
    }

    public void setName(String name) {
        copyOnWrite();
        instance.setName(name);
    }

    public Object build() {
        return instance;
    }
}
