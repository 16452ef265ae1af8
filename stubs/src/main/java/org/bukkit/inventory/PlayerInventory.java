// Stand-in for the Bukkit API (no registry here serves it): only what the plugin calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;

public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();
    private final Player owner;

    public PlayerInventory(Player owner) {
        this.owner = owner;
    }

    public void addItem(ItemStack... stacks) {
        items.addAll(Arrays.asList(stacks));
        for (ItemStack stack : stacks) {
            owner.sendMessage("received " + stack);
        }
    }
}
