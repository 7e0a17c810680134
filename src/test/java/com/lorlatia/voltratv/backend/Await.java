package com.lorlatia.voltratv.backend;

import com.lorlatia.voltratv.Wait;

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
        Wait.until(done::get);
        return value.get();
    }
}
