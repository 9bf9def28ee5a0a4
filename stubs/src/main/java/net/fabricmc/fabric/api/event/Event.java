// Stand-in for Fabric API's Event: listeners registered in order; the invoker calls them all.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The combiner turns the live listener list into one invoker (as EventFactory.createArrayBacked does). */
    public Event(Function<List<T>, T> combiner) { invoker = combiner.apply(listeners); }
    public T invoker() { return invoker; }
    public void register(T listener) { listeners.add(listener); }
}
