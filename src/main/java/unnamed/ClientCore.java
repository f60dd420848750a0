/*
 * Bundles a client's engine job with a concurrent attribute map and a plugin config, both made new
 * for each instance.
 */
package unnamed;

import kotlinx.coroutines.Job;

public final class ClientCore {
    public final Job engineJob;
    public final CompletionBuilder attributes = new CompletionBuilder();
    public final ClientConfig config = new ClientConfig();

    public ClientCore(Job engineJob) {
        this.engineJob = engineJob;
    }
}
