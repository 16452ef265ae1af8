// Stand-in for the Bukkit API (no registry here serves it): only what the plugin calls.
package org.bukkit.entity;

public class LivingEntity {
    private Player killer;

    /** The player who killed this entity, or null. */
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
