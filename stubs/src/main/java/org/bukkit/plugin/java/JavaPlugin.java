// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;

/** The server creates the plug-in's main class with this constructor, then calls onEnable. */
public class JavaPlugin {
    public JavaPlugin() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
