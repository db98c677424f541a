// Stand-in for the Bukkit API.
package org.bukkit.command;

public interface CommandExecutor {
    /** Returns false when the server should send the command's usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
