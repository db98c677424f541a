package hu.welsalix.greclaim;

import hu.welsalix.greclaim.commands.ReclaimCommand;
import hu.welsalix.greclaim.commands.ResetCommand;
import hu.welsalix.greclaim.database.gDatabase;
import hu.welsalix.greclaim.events.ReclaimItemClickEvent;

import java.io.File;
import java.sql.SQLException;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class, named by plugin.yml. Opens the database that config.yml names and joins
 * the commands and the click listener to the server.
 */
public class GReclaim extends JavaPlugin {
    gDatabase database;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        try {
            database = new gDatabase(new File(getDataFolder(), "database.db").getPath(), getConfig().getString("database.type"),
                    getConfig().getString("database.host"), getConfig().getInt("database.port"), getConfig().getString("database.name"),
                    getConfig().getString("database.username"), getConfig().getString("database.password"));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        ReclaimCommand reclaimCommand = new ReclaimCommand(this, database);
        ResetCommand resetCommand = new ResetCommand(this, database);
        // "/reclaim reset ..." goes to the reset command, anything else to the claim menu.
        Objects.requireNonNull(getCommand("reclaim")).setExecutor((sender, command, label, args) ->
                (args.length > 0 && args[0].equalsIgnoreCase("reset") ? resetCommand : reclaimCommand).onCommand(sender, command, label, args));
        getServer().getPluginManager().registerEvents(new ReclaimItemClickEvent(this, database), this);
    }

    @Override
    public void onDisable() {
        try {
            if (database != null) {
                database.closeConnection();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
