package hk.drarenix.ckc.ckcinputsearch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's doAsync on a background thread, then hands its result to doSync on the main
 * thread.
 */
class Async {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    interface Task<T> {
        T doAsync();

        void doSync(T result);
    }

    static <T> void execute(Task<T> task) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result = task.doAsync();
            mainHandler.post(() -> task.doSync(result));
        });
    }
}
