/*
 * Runs a callback-driven attempt up to 1 + retryCount times. retry() hands a Retry to the callback
 * synchronously on the caller's thread, and each later run starts only when the running attempt
 * calls retry() on the Retry it was given. The Retry holds the attempt counter shared by all runs,
 * so the callback can read getCount() or isFinish() to decide whether to give up.
 */
package com.dorbebex.common.net;

import android.os.Handler;
import android.os.Looper;

import com.dorbebex.common.callback.Callback;

/**
 * Runs an attempt now and up to retryCount more times, each when the previous one calls
 * retry().
 */
public class HttpRetryService {

    public static void retry(int retryCount, long delayMillis, Callback<Retry> attempt) {
        attempt.onFinish(new Retry(retryCount, delayMillis, attempt));
    }

    public static class Retry {

        private final int retryCount;

        private final long delayMillis;

        private final Callback<Retry> attempt;

        /**
         * Number of retries scheduled so far; it never goes past retryCount.
         */
        private int count;

        Retry(int retryCount, long delayMillis, Callback<Retry> attempt) {
            this.retryCount = retryCount;
            this.delayMillis = delayMillis;
            this.attempt = attempt;
        }

        /**
         * 0 for the first attempt.
         */
        public int getCount() {
            return count;
        }

        /**
         * True on the last allowed attempt.
         */
        public boolean isFinish() {
            return count >= retryCount;
        }

        /**
         * Runs the attempt again on the main thread after the delay; nothing after the last one.
         */
        public void retry() {
            if (isFinish()) {
                return;
            }
            count++;
            // Example with retryCount 2: runs happen at count 0, 1 and 2, and a third retry() sees
            // isFinish() and does nothing. Each call that passes the check schedules its own run,
            // so calling retry() twice in one attempt uses up two retries. A negative retryCount
            // allows only the first run.
            new Handler(Looper.getMainLooper()).postDelayed(() -> attempt.onFinish(this), delayMillis);
        }
    }
}
