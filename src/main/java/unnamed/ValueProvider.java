package unnamed;

/** Answers the value of the flag it stands for. */
public interface ValueProvider {
    Object getFlagValue();
}
