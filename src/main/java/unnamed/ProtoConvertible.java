package unnamed;

/** Turns the record a source holds into its message. */
public interface ProtoConvertible {
    Object toProto(FlagSource source);
}
