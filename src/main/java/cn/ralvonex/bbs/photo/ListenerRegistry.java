/*
 * Lazily created, process-wide holder of RegistryListener objects in a synchronized list.
 */
package cn.ralvonex.bbs.photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListenerRegistry {

    // This class is a singleton.
    private static ListenerRegistry instance = null;

    private final List listeners = Collections.synchronizedList(new ArrayList());

    private ListenerRegistry() {
        // Do nothing.
    }

    public synchronized static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public final void register(RegistryListener listener) {
        // Listeners are compared with equals, so registering an equal listener again adds no
        // second entry.
        final boolean returnValue = listeners.contains(listener);
        if (!returnValue) {
            listeners.add(listener);
        }
    }

    public final void unregister(RegistryListener listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }



}
