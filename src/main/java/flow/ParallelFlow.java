package flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

/**
 * Maps the items of a list on an executor, each in a task of its own, and gathers the results in
 * the list's order: fromList(items).parallel().on(executor).map(step).sequential().first().get().
 */
public final class ParallelFlow<T> {

    /** A step that may fail. */
    public interface Step<T, R> {
        R apply(T item) throws Exception;
    }

    private final List<T> items;
    private final Executor executor;

    private ParallelFlow(List<T> items, Executor executor) {
        this.items = items;
        this.executor = executor;
    }

    public static <T> ParallelFlow<T> fromList(List<T> items) {
        return new ParallelFlow<>(items, Runnable::run);
    }

    public ParallelFlow<T> parallel() {
        return this;
    }

    public ParallelFlow<T> on(Executor executor) {
        return new ParallelFlow<>(items, executor);
    }

    /** Runs the step on every item; a failure of any step fails the flow. */
    public <R> ParallelFlow<R> map(Step<? super T, R> step) {
        List<CompletableFuture<R>> results = new ArrayList<>();
        for (T item : items) {
            results.add(CompletableFuture.supplyAsync(() -> {
                try {
                    return step.apply(item);
                } catch (Exception e) {
                    throw new CompletionException(e);
                }
            }, executor));
        }
        List<R> mapped = new ArrayList<>();
        for (CompletableFuture<R> result : results) {
            mapped.add(result.join());
        }
        return new ParallelFlow<>(mapped, executor);
    }

    public ParallelFlow<T> sequential() {
        return this;
    }

    /** The list of items as the flow's one result. */
    public Result<List<T>> first() {
        return new Result<>(items);
    }

    /** A result of a flow. */
    public static final class Result<V> {
        private final V value;

        Result(V value) {
            this.value = value;
        }

        public V get() {
            return value;
        }
    }
}
