/*
 * Wraps one ThreadPoolExecutor whose threads are named after the pool, and runs Job objects on it
 * through submit, which returns a Future for each job's result. Tasks wait in an unbounded queue
 * while the running threads are busy.
 */
package la.meizhi.app.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import la.meizhi.app.utils.Log;

/**
 * A named pool of worker threads running Jobs.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";
    private static final long KEEP_ALIVE_SECONDS = 10;

    private final ThreadPoolExecutor mExecutor;

    public interface JobContext {
    }

    public interface Job<T> {
        T run(JobContext jc);
    }

    public ThreadPool(int coreSize, int maxSize, final String name) {
        // The executor constructor throws IllegalArgumentException if coreSize is negative,
        // maxSize is not positive or maxSize is below coreSize.
        mExecutor = new ThreadPoolExecutor(coreSize, maxSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Names read name-1, name-2 and so on; the counter belongs to this pool alone.
                return new Thread(r, name + "-" + mCount.incrementAndGet());
            }
        });
    }

    public ThreadPoolExecutor getExecutor() {
        return mExecutor;
    }

    public <T> Future<T> submit(final Job<T> job) {
        // Each job gets its own empty context.
        final JobContext context = new JobContext() {
        };
        return mExecutor.submit(new Callable<T>() {
            @Override
            public T call() {
                try {
                    return job.run(context);
                } catch (RuntimeException e) {
                    // nobody may wait on the Future: leave a trace
                    Log.e(TAG, "job failed", e);
                    // Rethrown so the Future still fails: get() then throws ExecutionException
                    // wrapping this exception.
                    throw e;
                }
            }
        });
    }
}
