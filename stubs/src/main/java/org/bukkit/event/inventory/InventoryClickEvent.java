// Stand-in for the Bukkit API: a player's click on a slot of the menu it has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final Player whoClicked;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player whoClicked, int slot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.slot = slot;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    /** The menu when the slot lies in it, else null (a click outside the menu). */
    public Inventory getClickedInventory() {
        return slot >= 0 && slot < getInventory().getSize() ? getInventory() : null;
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory() == null ? null : getInventory().getItem(slot);
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
