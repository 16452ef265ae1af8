// Stand-in for the Bukkit API (no registry here serves it): only what the plugin calls.
package org.bukkit;

public enum ChatColor {
    RED('c'), GOLD('6'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
