package unnamed;

/** A flag as a message: its name and its one value (Long, Boolean, Double, String or ArrayByteData). */
public final class FlagMessage {
    String name = "";
    Object value;

    FlagMessage() {
    }

    FlagMessage(FlagMessage from) {
        name = from.name;
        value = from.value;
    }

    public static FlagBuilder newBuilder() {
        return new FlagBuilder();
    }

    void setName(String name) {
        this.name = name;
    }

    void setLongValue(long value) {
        this.value = value;
    }

    void setBooleanValue(boolean value) {
        this.value = value;
    }

    void setDoubleValue(double value) {
        this.value = value;
    }

    void setStringValue(String value) {
        this.value = value;
    }

    void setBytesValue(ArrayByteData value) {
        this.value = value;
    }
}
