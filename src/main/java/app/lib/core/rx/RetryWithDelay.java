/*
 * Turns the error stream that retryWhen supplies into delay timers or a final error, counting
 * retries in a field.
 */
package app.lib.core.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/** For retryWhen: retries a failed call after delaySeconds, at most maxRetries times, then lets the error through. */
public final class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final long delaySeconds;
    private final int maxRetries;
    /**
     * Counts errors over this instance's whole life and is never reset, so reusing or sharing one
     * instance shares one budget.
     */
    private int retries;

    public RetryWithDelay(long delaySeconds, int maxRetries) {
        this.delaySeconds = delaySeconds;
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(@NotNull Observable<Throwable> errors) {
        // Increments before comparing: with maxRetries 2, errors one and two retry and the third
        // passes through.
        return errors.flatMap(e -> ++this.retries <= this.maxRetries
                ? Observable.timer(this.delaySeconds, TimeUnit.SECONDS) : Observable.error(e));
    }
}
