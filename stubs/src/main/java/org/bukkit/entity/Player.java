// Stand-in for the Bukkit API: a player on the stand-in server. What it sees and hears is printed.
package org.bukkit.entity;

import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player extends CommandSender implements InventoryHolder {
    private InventoryView openInventory;

    public Player(Server server, String name, Set<String> permissions) {
        super(server, name, permissions);
    }

    public Location getLocation() {
        return new Location();
    }

    /**
     * Location, volume and pitch are ignored; only the sound's name is printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(getName() + " hears " + sound);
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        server.print(getName() + " sees the menu \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                server.print("  slot " + slot + ": " + item.getType() + " \"" + meta.getDisplayName() + "\" " + meta.getLore());
            }
        }
        return openInventory;
    }

    /**
     * Unlike Bukkit, no InventoryCloseEvent is fired; the view is only cleared.
     */
    public void closeInventory() {
        openInventory = null;
        server.print(getName() + "'s menu closed");
    }
}
