/*
 * Opens a configurable chest menu for the claim subcommand and blocks item movement inside it. The
 * player first passes a permission check and then a console check. The menu is then filled with a
 * filler item, and one reclaim item is placed on top. That item's look is chosen from the database
 * claimed flag and whether the player holds any reward permission. The same instance also listens
 * for inventory clicks, because the constructor registers it, and cancels clicks in inventories
 * whose title matches the configured menu title.
 */
package hu.welsalix.greclaim.commands;

import hu.welsalix.greclaim.GReclaim;
import hu.welsalix.greclaim.database.gDatabase;
import hu.welsalix.greclaim.util.ChatUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ReclaimCommand implements CommandExecutor, Listener {
    private final GReclaim plugin;
    private final gDatabase database;

    /**
     * Registering here means the click listener is active as soon as the executor exists; each
     * constructed instance adds its own handler.
     */
    public ReclaimCommand(GReclaim plugin, gDatabase database) {
        this.plugin = plugin;
        this.database = database;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        String prefix = plugin.getConfig().getString("prefix");
        prefix = ChatUtil.colorizeHex(prefix);
        String noPermission = plugin.getConfig().getString("no-permission");
        noPermission = ChatUtil.colorizeHex(noPermission);

        // Any one of greclaim.claim, greclaim.*, or operator status is enough. This runs before
        // the player check, so an unpermitted console sender gets the no-permission message rather
        // than the players-only one.
        if (!sender.hasPermission("greclaim.claim") && !sender.hasPermission("greclaim.*") && !sender.isOp()) {
            sender.sendMessage(prefix + noPermission);
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage("This command is only available for players!");
            return true;
        }

        // Only exactly one argument equal to "claim" (any case) opens the menu. Every other
        // argument list falls through to the help text.
        if (args.length == 1 && args[0].equalsIgnoreCase("claim")) {
            Player player = (Player) sender;

            // Custom GUI
            ConfigurationSection menuSection = plugin.getConfig().getConfigurationSection("menu");
            if (menuSection != null) {
                String menuTitle = menuSection.getString("title");
                int menuRows = menuSection.getInt("rows");
                // Rows map to inventory size in steps of 9, e.g. 3 rows give 27 slots and 6 give
                // the maximum of 54. A missing key reads as 0 and fails this check, so the warning
                // is logged and false is returned.
                if (menuRows >= 1 && menuRows <= 6) {
                    Inventory menu = plugin.getServer().createInventory(player, menuRows * 9, Objects.requireNonNull(ChatUtil.colorizeHex(menuTitle)));

                    // Fill items
                    addFillItems(menu);

                    // Check if the player has claimed the rewards
                    boolean hasClaimed = false;
                    try {
                        hasClaimed = database.hasPlayerClaimed(player.getName());
                    } catch (SQLException e) {
                        // A database failure is rethrown unchecked, so the command aborts without
                        // opening the menu.
                        throw new RuntimeException(e);
                    }

                    // Check the player's permission
                    boolean hasPermission = false;
                    // Stops at the first reward whose permission the player holds. requireNonNull
                    // throws if the rewards section or a checked reward's permission key is
                    // missing.
                    for (String rewardKey : Objects.requireNonNull(plugin.getConfig().getConfigurationSection("rewards")).getKeys(false)) {
                        if (player.hasPermission(Objects.requireNonNull(plugin.getConfig().getString("rewards." + rewardKey + ".permission")))) {
                            hasPermission = true;
                            break;
                        }
                    }

                    // Item settings
                    ConfigurationSection reclaimSection;
                    // Claimed takes precedence over permission. A claimed player sees the claimed
                    // item whether or not they hold a reward permission, and "available" needs
                    // both a permission and no claim.
                    if (hasPermission && !hasClaimed) {
                        reclaimSection = plugin.getConfig().getConfigurationSection("menu.items.reclaim-item-available");
                    } else if (hasClaimed) {
                        reclaimSection = plugin.getConfig().getConfigurationSection("menu.items.reclaim-item-claimed");
                    } else {
                        reclaimSection = plugin.getConfig().getConfigurationSection("menu.items.reclaim-item-unavailable");
                    }

                    // If the chosen section is absent, the menu opens with filler only.
                    if (reclaimSection != null) {
                        // matchMaterial yields null for an unknown name, which makes the
                        // requireNonNull below throw.
                        Material reclaimMaterial = Material.matchMaterial(Objects.requireNonNull(reclaimSection.getString("material")));
                        String reclaimDisplayName = reclaimSection.getString("display_name");
                        List<String> reclaimLore = reclaimSection.getStringList("lore");
                        // A missing slot reads as 0, the top-left slot.
                        int slot = reclaimSection.getInt("slot");

                        ItemStack reclaimItem = new ItemStack(Objects.requireNonNull(reclaimMaterial));
                        ItemMeta reclaimItemMeta = reclaimItem.getItemMeta();
                        assert reclaimItemMeta != null;
                        reclaimItemMeta.setDisplayName(ChatUtil.colorizeHex(Objects.requireNonNull(reclaimDisplayName)));
                        // Each lore line is colorized on its own, keeping the configured line
                        // order.
                        reclaimItemMeta.setLore(reclaimLore.stream().map(ChatUtil::colorizeHex).collect(Collectors.toList()));
                        reclaimItem.setItemMeta(reclaimItemMeta);

                        menu.setItem(slot, reclaimItem);
                    }

                    // GUI Open Sound
                    String soundKey = plugin.getConfig().getString("sounds.gui-open", "UI_TOAST_IN");
                    Sound sound = Sound.valueOf(soundKey);
                    player.playSound(player.getLocation(), sound, 1.0f, 1.0f);

                    player.openInventory(menu);
                    return true;

                } else {
                    plugin.getLogger().warning("The 'rows' setting should be between 1 and 6.");
                    return false;
                }
            } else {
                plugin.getLogger().warning("The 'menu' section is not in the config.yml file.");
                return false;
            }
        } else {
            List<String> helpMenuList = plugin.getConfig().getStringList("help-menu");
            StringBuilder helpMenuBuilder = new StringBuilder();
            for (String line : helpMenuList) {
                helpMenuBuilder.append(line).append("\n");
            }
            // Lines are joined with newlines, and trim removes the trailing one added after the
            // last line.
            String helpMenu = helpMenuBuilder.toString().trim();
            helpMenu = ChatUtil.colorizeHex(helpMenu);

            sender.sendMessage(helpMenu);
        }
        // Reached only after the help text. Returning false lets Bukkit also send the command's
        // usage message.
        return false;
    }


    /**
     * The menu is created with the player as holder, so the holder check plus an exact title match
     * identifies it. Any player-held inventory with the same colorized title is locked as well.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof Player && event.getView().getTitle().equals(ChatUtil.colorizeHex(plugin.getConfig().getString("menu.title")))) {
            event.setCancelled(true);
        }
    }

    /**
     * Places the configured filler in every slot that is still empty. A missing section does
     * nothing silently, while an unknown material only logs a warning.
     */
    private void addFillItems(Inventory menu) {
        ConfigurationSection fillItemSection = plugin.getConfig().getConfigurationSection("menu.fill-item");
        if (fillItemSection != null) {
            Material fillMaterial = Material.matchMaterial(Objects.requireNonNull(fillItemSection.getString("material")));
            if (fillMaterial != null) {
                ItemStack fillItem = new ItemStack(fillMaterial);
                ItemMeta fillItemMeta = fillItem.getItemMeta();
                assert fillItemMeta != null;
                // A single space gives the filler a blank-looking hover name.
                fillItemMeta.setDisplayName(" ");  // Üres név
                fillItem.setItemMeta(fillItemMeta);

                for (int i = 0; i < menu.getSize(); i++) {
                    if (menu.getItem(i) == null) {
                        menu.setItem(i, fillItem);
                    }
                }
            } else {
                plugin.getLogger().warning("Hibás anyag az 'menu.fill-item.material' beállításában.");
            }
        }
    }




}
