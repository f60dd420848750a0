package unnamed;

/** Answers the name a flag goes by for an application, or null when it has no other. */
public interface FlagProvider {
    String resolveAlias(String applicationId, String flagName);
}
