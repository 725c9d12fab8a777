// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Hands each event to every registered @EventHandler method whose parameter type it is. */
public class PluginManager {
    private final List<Registration> handlers = new ArrayList<Registration>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new Registration(plugin, listener, method));
            }
        }
    }

    /**
     * Bukkit's PluginManager has no such method; HandlerList.unregisterAll(plugin) does this
     * there.
     */
    public void unregisterEvents(JavaPlugin plugin) {
        for (Iterator<Registration> it = handlers.iterator(); it.hasNext();) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
    }

    /**
     * Handlers run in registration order and ignoreCancelled is never read; Bukkit orders them by
     * EventPriority.
     */
    public void callEvent(Object event) {
        for (Registration handler : new ArrayList<Registration>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to the plug-in: " + e.getCause());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static final class Registration {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;

        Registration(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }
}
