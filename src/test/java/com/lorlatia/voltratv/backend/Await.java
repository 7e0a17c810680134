package com.lorlatia.voltratv.backend;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Runs the main looper until a call's callback has delivered its value (null included). */
final class Await {
    private Await() {}

    static <T> T result(Consumer<Consumer<T>> call) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        call.accept(result -> {
            value.set(result);
            done.set(true);
        });
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.get()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no callback");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return value.get();
    }
}
