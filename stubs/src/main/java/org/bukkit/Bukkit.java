// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server, as plug-ins use it. */
public final class Bukkit {
    private static final Logger LOGGER = Logger.getLogger("Server");
    private static Server server;

    static {
        // Log lines go to the console as plain text, to whatever System.out is at the time.
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println(record.getMessage());
            }

            public void flush() {
                System.out.flush();
            }

            public void close() {
            }
        });
    }

    private Bukkit() {
    }

    static void setServer(Server running) {
        server = running;
    }

    public static Server getServer() {
        return server;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Player[] getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
