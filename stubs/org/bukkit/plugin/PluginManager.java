// Stand-in for the Bukkit API (not served by any registry here): only what the plug-in and the stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Method> handlers = new ArrayList<>();

    /**
     * Records each public @EventHandler method of the listener that takes one event.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                listeners.add(listener);
                handlers.add(m);
            }
        }
    }

    /**
     * Invokes, in order of registration, every handler whose parameter takes this event.
     */
    public void callEvent(Event event) {
        for (int i = 0; i < handlers.size(); i++) {
            Method m = handlers.get(i);
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(listeners.get(i), event);
            } catch (IllegalAccessException x) {
                throw new IllegalStateException(x);
            } catch (InvocationTargetException x) {
                throw new IllegalStateException(x.getCause());
            }
        }
    }
}
