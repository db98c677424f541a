/*
 * Clears the claimed flag so players can claim again, either for one named player or for every
 * stored player when the name is "*". After the permission check it builds the help text. It then
 * dispatches on the arguments: zero arguments or a lone "reset" show help, "reset <name>" resets,
 * and anything else shows help. Every outcome is reported through configured messages prefixed
 * with the configured prefix, and the method returns true on all paths.
 */
package hu.welsalix.greclaim.commands;

import hu.welsalix.greclaim.GReclaim;
import hu.welsalix.greclaim.database.gDatabase;
import hu.welsalix.greclaim.util.ChatUtil;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class ResetCommand implements CommandExecutor {

    private final GReclaim plugin;
    private final gDatabase database;

    public ResetCommand(GReclaim plugin, gDatabase database) {
        this.plugin = plugin;
        this.database = database;
    }

    @Override
    public boolean onCommand(CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        String prefix = plugin.getConfig().getString("prefix");
        prefix = ChatUtil.colorizeHex(prefix);
        String noPermission = plugin.getConfig().getString("no-permission");
        noPermission = ChatUtil.colorizeHex(noPermission);

        // Same three-way check as the claim command, using greclaim.reset. There is no player
        // check, so the console can reset too.
        if (!sender.hasPermission("greclaim.reset") && !sender.hasPermission("greclaim.*") && !sender.isOp()) {
            sender.sendMessage(prefix + noPermission);
            return true;
        }

        // The help text is built before dispatch because two branches send it.
        List<String> helpMenuList = plugin.getConfig().getStringList("help-menu");
        StringBuilder helpMenuBuilder = new StringBuilder();
        for (String line : helpMenuList) {
            helpMenuBuilder.append(line).append("\n");
        }

        String helpMenu = helpMenuBuilder.toString().trim();
        helpMenu = ChatUtil.colorizeHex(helpMenu);

        if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("reset"))) {
            sender.sendMessage(helpMenu);
            return true;
        } else if (args.length == 2 && args[0].equalsIgnoreCase("reset")) {
            String targetPlayer = args[1];

            // The literal "*" means every stored name. setPlayerClaimed finds each row existing
            // and updates it. If an error stops the loop midway, names already processed stay
            // reset and the database-error message is sent.
            if (targetPlayer.equals("*")) {
                try {
                    List<String> allPlayers = database.getAllPlayers();
                    for (String player : allPlayers) {
                        database.setPlayerClaimed(player, false);
                    }

                    String allPlayerReset = plugin.getConfig().getString("messages.all-player-reset");
                    allPlayerReset = ChatUtil.colorizeHex(allPlayerReset);
                    sender.sendMessage(prefix + allPlayerReset);
                } catch (SQLException e) {
                    e.printStackTrace();
                    String databaseError = plugin.getConfig().getString("messages.database-error");
                    databaseError = ChatUtil.colorizeHex(databaseError);
                    sender.sendMessage(prefix + databaseError);
                }
                return true;
            }

            // An unknown name gets the not-found message with %player% replaced by the typed name.
            // A database error here propagates unchecked instead of producing the database-error
            // message.
            try {
                if (!database.hasPlayerData(targetPlayer)) {
                    String playerNotFound = plugin.getConfig().getString("messages.player-not-found");
                    assert playerNotFound != null;
                    playerNotFound = playerNotFound.replace("%player%", targetPlayer);
                    playerNotFound = ChatUtil.colorizeHex(playerNotFound);
                    sender.sendMessage(prefix + playerNotFound);
                    return true;
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            boolean claimed;
            try {
                claimed = database.hasPlayerClaimed(targetPlayer);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            // A player who is stored but not claimed is reported as such and no write happens.
            if (!claimed) {
                String notClaimed = plugin.getConfig().getString("messages.player-not-claimed");
                notClaimed = ChatUtil.colorizeHex(notClaimed);
                assert notClaimed != null;
                notClaimed = notClaimed.replace("%player%", targetPlayer);
                sender.sendMessage(prefix + notClaimed);
                return true;
            }

            // Only reached for a stored player whose flag is currently true. A write failure is
            // printed and reported to the sender rather than thrown.
            try {
                database.setPlayerClaimed(targetPlayer, false);
                String successReset = plugin.getConfig().getString("messages.player-reset");
                successReset = ChatUtil.colorizeHex(successReset);
                assert successReset != null;
                successReset = successReset.replace("%player%", targetPlayer);
                sender.sendMessage(prefix + successReset);
            } catch (SQLException e) {
                e.printStackTrace();
                String databaseError = plugin.getConfig().getString("messages.database-error");
                databaseError = ChatUtil.colorizeHex(databaseError);
                sender.sendMessage(prefix + databaseError);
            }
        } else {
            sender.sendMessage(helpMenu);
        }
        return true;
    }

}
