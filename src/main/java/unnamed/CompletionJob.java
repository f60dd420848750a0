/*
 * Owns one new job with no parent; complete() finishes it once its children are done.
 */
package unnamed;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

public class CompletionJob {
    public final CompletableJob job = JobKt.Job(null);

    public void complete() {
        job.complete();
    }
}
