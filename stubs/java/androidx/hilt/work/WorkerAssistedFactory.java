// Stand-in for androidx.hilt:hilt-work (not served here): the one interface the code calls.
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/** Creates one kind of worker with its injected dependencies. */
public interface WorkerAssistedFactory<T extends ListenableWorker> {
    T create(Context context, WorkerParameters parameters);
}
