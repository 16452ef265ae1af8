// Stand-in for the Bukkit API (no registry here serves it): only what the plugin calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

/** A player of a server in offline mode: the UUID follows from the name alone. */
public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PrintStream out;
    private final PlayerInventory inventory;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
        this.inventory = new PlayerInventory(this);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Gives this player one permission while online, as a permissions plugin would. */
    public void grant(String permission) {
        permissions.add(permission);
    }

    /** Every permission defaults to operators only, unless it was granted. */
    public boolean hasPermission(Permission permission) {
        return op || permissions.contains(permission.getName());
    }
}
