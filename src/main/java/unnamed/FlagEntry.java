package unnamed;

/** A flag as read: its name, its type (1 long, 2 boolean, 3 double, 4 string, 5 bytes) and the value of that type. */
public final class FlagEntry {
    public final int type;
    public final String name;
    public final long longValue;
    public final boolean booleanValue;
    public final double doubleValue;
    public final String stringValue;
    public final byte[] bytesValue;

    public FlagEntry(int type, String name, long longValue, boolean booleanValue, double doubleValue,
            String stringValue, byte[] bytesValue) {
        this.type = type;
        this.name = name;
        this.longValue = longValue;
        this.booleanValue = booleanValue;
        this.doubleValue = doubleValue;
        this.stringValue = stringValue;
        this.bytesValue = bytesValue;
    }
}
