package com.galdara.x4ui.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A value that notifies its listeners when it is set. It may be set from any thread: the listeners run on the
 * setting thread (GuiComponent.bindState hands the change to the client thread).
 */
public class State<T> {
    private volatile T value;
    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    public State(T initial) {
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        for (Consumer<T> listener : listeners) {
            listener.accept(value);
        }
    }

    public void addListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<T> listener) {
        listeners.remove(listener);
    }
}
