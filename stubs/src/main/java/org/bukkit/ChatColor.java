// Stand-in for the Bukkit API (stubs/): only the members the plug-ins call, doing the real work.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), RED('c'), BLUE('9'), GOLD('6'), DARK_GREEN('2');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** The colour code that starts coloured text in a chat message. */
    public String toString() {
        return "\u00A7" + code;
    }
}
