/*
 * Retry policy in the shape RxJava retryWhen takes: each upstream error is mapped either to a
 * timer, whose tick makes the stream resubscribe after the delay, or to an error that ends it. A
 * LoginException always ends the stream at once without using up a retry. The retry counter lives
 * on the instance and is never reset, so one instance allows maxRetries delayed retries over its
 * whole life.
 */
package info.privenix.dididh.util.retry;

import android.util.Log;

import info.privenix.dididh.util.excep.LoginException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

  public final String TAG = this.getClass().getSimpleName();

  /**
   * 设置重试的次数
   */
  private final int maxRetries;
  /**
   * 设置重试的时间间隔
   */
  private final int delaySeconds;
  /**
   * 已重试的次数
   */
  private int retryCount;
  /**
   * 重试间隔的时间单位
   */
  private TimeUnit timeUnit = TimeUnit.SECONDS;

  @Override
  public ObservableSource<?> apply(@NonNull Observable<Throwable> attempts) throws Exception {
    return retry(attempts);
  }

  public RetryWithDelay(final int maxRetries, final int delaySeconds) {
    this.maxRetries = maxRetries;
    this.delaySeconds = delaySeconds;
  }

  public RetryWithDelay(final int maxRetries, final int delaySeconds,
      final TimeUnit timeUnit) {
    this(maxRetries, delaySeconds);
    this.timeUnit = timeUnit;
  }

  public ObservableSource<?> retry(@NonNull Observable<Throwable> attempts)
      throws Exception {
    return attempts
        .flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {

          if (throwable instanceof LoginException) {
            return Observable.error(throwable);
          }

          // With maxRetries 3 and delay 2, errors one to three each wait two time units, and the
          // fourth error goes downstream.
          if (++retryCount <= maxRetries) {
            Log.d(TAG, "Observable get error, it will try after " + delaySeconds + " second, retry\u00ac count " + retryCount);
            return Observable.timer(delaySeconds, timeUnit);
          }
          return Observable.error(throwable);
        });
  }
}
