/*
 * Handles clicks in the reclaim menu, recognised by matching the view title against the colorized
 * configured title. The clicked item's material is compared with three configured menu items. The
 * "available" item starts a one-time claim: each configured reward whose permission the player
 * holds is broadcast and its console commands run, then the player is marked claimed by name in
 * the database. The "claimed" and "unavailable" items only play a feedback sound.
 */
package hu.welsalix.greclaim.events;

import hu.welsalix.greclaim.GReclaim;
import hu.welsalix.greclaim.database.gDatabase;
import hu.welsalix.greclaim.util.ChatUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ReclaimItemClickEvent implements Listener {
    private final GReclaim plugin;
    private final gDatabase database;

    public ReclaimItemClickEvent(GReclaim plugin, gDatabase database){
        this.plugin = plugin;
        this.database = database;
    }

    @EventHandler
    public void onReclaimItemClick(InventoryClickEvent e) throws SQLException {
        Inventory inventory = e.getClickedInventory();
        
        // Only clicks inside an inventory whose holder is a player are considered; clicks outside
        // any inventory give a null clicked inventory and are ignored.
        if (inventory != null && inventory.getHolder() instanceof Player) {
            Player player = (Player) e.getWhoClicked();
            String title = ChatUtil.colorizeHex(plugin.getConfig().getString("menu.title"));
            
            // The configured title is colorized before comparing, because the view title holds the
            // already-colored text.
            if (e.getView().getTitle().equals(title)) {
                ItemStack clickedItem = e.getCurrentItem();
                if (clickedItem != null) {
                    // If the item is the available material but the player has already claimed,
                    // control falls through to the next two checks. A click matching none of the
                    // three materials leaves the event uncancelled.
                    if (isReclaimItem(clickedItem, "reclaim-item-available") && !database.hasPlayerClaimed(player.getName())) {
                        handleRewards(player);
                        e.setCancelled(true);
                        player.closeInventory();
                    } else if (isReclaimItem(clickedItem, "reclaim-item-claimed")){
                        playSound(player, "sounds.reward-already-claimed", "ENTITY_VILLAGER_NO");
                        e.setCancelled(true);
                    } else if (isReclaimItem(clickedItem, "reclaim-item-unavailable")){
                        playSound(player, "sounds.no-reward-perm", "BLOCK_ANVIL_LAND");
                        e.setCancelled(true);
                    }
                }
            }
        }
    }

    private boolean isReclaimItem(ItemStack itemStack, String itemKey) {
        if (itemStack == null) return false;
        // Materials are matched by type only, so any item of that material in this view counts. A
        // missing config key throws here.
        Material reclaimMaterial = Material.matchMaterial(Objects.requireNonNull(plugin.getConfig().getString("menu.items." + itemKey + ".material")));
        return itemStack.getType() == reclaimMaterial;
    }

    private void handleRewards(Player player){
        try {
            // The claim state is checked again here, so the grant does not rely on the caller's
            // check.
            if (!database.hasPlayerClaimed(player.getName())) {
                boolean hasAnyPermission = false;

                // Every top-level reward key is checked, so a player holding permissions for two
                // rewards receives both broadcasts and both command sets in one claim.
                for (String rewardKey : Objects.requireNonNull(plugin.getConfig().getConfigurationSection("rewards")).getKeys(false)) {
                    if (player.hasPermission(Objects.requireNonNull(plugin.getConfig().getString("rewards." + rewardKey + ".permission")))) {
                        giveReward(player, rewardKey);
                        hasAnyPermission = true;
                    }
                }

                // The player is marked claimed only if at least one reward was granted, so a
                // player with no matching permission can click again later.
                if (hasAnyPermission) {
                    database.setPlayerClaimed(player.getName(), true);
                    playSound(player, "sounds.reward-claimed", "ENTITY_PLAYER_LEVELUP");
                } else {
                    sendNoRewardPermissionMessage(player);
                }
            } else {
                sendAlreadyClaimedMessage(player);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            player.sendMessage(Objects.requireNonNull(ChatUtil.colorizeHex(plugin.getConfig().getString("messages.database-error"))));
        }
    }

    private void giveReward(Player player, String rewardKey) {
        String broadcastMessage = plugin.getConfig().getString("rewards." + rewardKey + ".broadcast");
        List<String> commands = plugin.getConfig().getStringList("rewards." + rewardKey + ".commands");

        assert broadcastMessage != null;
        // In the broadcast, %player% becomes the player's name and %rank% becomes the reward's
        // rank_name value.
        String formattedBroadcast = broadcastMessage
                .replace("%player%", player.getName())
                .replace("%rank%", Objects.requireNonNull(plugin.getConfig().getString("rewards." + rewardKey + ".rank_name")));
        plugin.getServer().broadcastMessage(ChatUtil.colorizeHex(formattedBroadcast));

        for (String command : commands) {
            // Only %player% is substituted in commands. They run as the console sender, not as the
            // player.
            String formattedCommand = command.replace("%player%", player.getName());
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), formattedCommand);
        }
    }

    private void playSound(Player player, String soundKeyConfig, String defaultSound){
        // The default sound is used only when the config key is absent. A present but unknown name
        // makes Sound.valueOf throw.
        String soundKey = plugin.getConfig().getString(soundKeyConfig, defaultSound);
        Sound sound = Sound.valueOf(soundKey);
        player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
    }

    private void sendNoRewardPermissionMessage(Player player) {
        String prefix = ChatUtil.colorizeHex(plugin.getConfig().getString("prefix"));
        String noRewardPerm = ChatUtil.colorizeHex(plugin.getConfig().getString("messages.no-reward-perm"));
        playSound(player, "sounds.no-reward-perm", "BLOCK_ANVIL_LAND");
        // The prefix is prepended directly with no separator, so any spacing must be part of the
        // configured strings.
        player.sendMessage(prefix + noRewardPerm);
    }

    private void sendAlreadyClaimedMessage(Player player) {
        String prefix = ChatUtil.colorizeHex(plugin.getConfig().getString("prefix"));
        String alreadyClaimed = ChatUtil.colorizeHex(plugin.getConfig().getString("messages.already-claimed"));
        playSound(player, "sounds.reward-already-claimed", "ENTITY_VILLAGER_NO");
        player.sendMessage(prefix + alreadyClaimed);
    }
}
