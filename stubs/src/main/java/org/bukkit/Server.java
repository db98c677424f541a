// Stand-in for the Minecraft server: the Bukkit API members that GReclaim calls, and a console.
// main loads the plug-in that plugin.yml names, enables it, then reads lines from standard input:
//   join <name> [permission ...]  a player joins holding those nodes
//   as <name> <command>           that player types a command
//   click <name> <slot>           that player clicks a slot of the menu it has open
//   stop, or the end of input     disables the plug-in and exits
//   any other line                a console command
// What each party gets is printed: messages, broadcasts, commands that no plug-in owns, sounds,
// menus and whether a click was cancelled.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender(this, "console", null);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<String> printed = new ArrayList<>();
    private JavaPlugin plugin;

    /** The server keeps its plug-ins' data under root/plugins. */
    public Server(File root) {
        this.root = root;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
    }

    /** Reads plugin.yml from the class path, creates the class that its main names and enables it. */
    public JavaPlugin start() throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<?, ?>) description.get("commands")).forEach((name, settings) -> {
            Object usage = settings instanceof Map<?, ?> map ? map.get("usage") : null;
            commands.put(name.toString(), new PluginCommand(name.toString(), usage == null ? "" : usage.toString()));
        });
        String name = description.get("name").toString();
        plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        print("Enabling " + name);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        print("Disabling the plug-in");
        plugin.onDisable();
    }

    /** Runs one console line and gives back what it printed. */
    public List<String> run(String line) {
        printed.clear();
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        try {
            if (words[0].equals("join") && words.length > 1) {
                players.put(words[1], new Player(this, words[1], Set.copyOf(Arrays.asList(words).subList(2, words.length))));
                print(words[1] + " joined");
            } else if ((words[0].equals("as") || words[0].equals("click")) && player == null) {
                print("No player of that name has joined");
            } else if (words[0].equals("as") && words.length > 2) {
                dispatchCommand(player, line.trim().split("\\s+", 3)[2]);
            } else if (words[0].equals("click") && words.length == 3) {
                click(player, Integer.parseInt(words[2]));
            } else if (!words[0].isEmpty()) {
                dispatchCommand(console, line.trim());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            print("Error: " + e);
        }
        return new ArrayList<>(printed);
    }

    private void click(Player player, int slot) {
        if (player.getOpenInventory() == null) {
            print(player.getName() + " has no menu open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, slot);
        pluginManager.callEvent(event);
        print("click " + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }

    public void print(String text) {
        System.out.println(text);
        printed.add(text);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return players.size();
    }

    /** Runs a plug-in's command, or prints a command that no plug-in owns and returns false. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            print("[" + sender.getName() + " runs] " + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
