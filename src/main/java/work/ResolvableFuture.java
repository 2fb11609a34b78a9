/*
 * Future whose value is supplied through set(); reads, cancellation and listeners all delegate to
 * an internal SettableFuture. The constructor registers a FutureCompletionHandler on the given
 * Job, which ties this future to that job's completion.
 */
package work;

import androidx.work.impl.utils.futures.SettableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import concurrent.ListenableFuture;
import coroutines.Job;
import coroutines.Subscription;

public final class ResolvableFuture<R> implements ListenableFuture<R> {
    private Subscription subscription;
    private final SettableFuture<R> future;

    public ResolvableFuture(Job registrar) {
        SettableFuture<R> settable = SettableFuture.create();
        this.future = settable;
        registrar.invokeOnCompletion(new FutureCompletionHandler(this));
    }

    public static final SettableFuture getFuture(ResolvableFuture resolvableFuture) {
        return resolvableFuture.future;
    }

    /**
     * Completes the future for every waiter and listener; once the future is done, a later set has
     * no effect.
     */
    public final void set(R value) {
        this.future.set(value);
    }

    @Override
    public final boolean cancel(boolean interrupt) {
        return this.future.cancel(interrupt);
    }

    @Override
    public final R get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        this.future.addListener(listener, executor);
    }

    @Override
    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public final R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(timeout, unit);
    }
}
