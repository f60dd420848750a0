/*
 * A CoroutineScope whose context is only the CompletionJob's job, so cancelling that job cancels
 * the coroutines launched in it.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public class ClientScope extends CompletionJob implements kotlinx.coroutines.CoroutineScope {
    @Override
    public CoroutineContext getCoroutineContext() {
        return job;
    }
}
