/*
 * Collects node callback results as JSON by parsing each result's toString, in a list that
 * tolerates writes from other threads while the test reads. until keeps the main looper running in
 * 20 ms steps, so posted work and callbacks complete while a test waits.
 */
package com.dorbebex.platform.plugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbebex.common.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** A node callback keeping each result as the JSON the game gets; and a wait running the app. */
class Results<T> implements Callback<T> {

    final List<JSONObject> list = new CopyOnWriteArrayList<>();

    @Override
    public void onFinish(T result) {
        try {
            list.add(new JSONObject(result.toString()));
        } catch (JSONException e) {
            // A result that is not JSON fails the test at once instead of being dropped.
            throw new IllegalStateException(e);
        }
    }

    JSONObject last() {
        // Throws on an empty list, so callers check for a result first.
        return list.get(list.size() - 1);
    }

    /** Runs the main looper until the answer is non-null and not false (15 s at most). */
    static <V> V until(Callable<V> answer) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            V value = answer.call();
            // Null and Boolean.FALSE both mean not yet, so one wait serves lookups and yes-or-no
            // checks.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        fail("timed out");
        return null;
    }
}
