// Stand-in for the Bukkit API: who runs a command. The console (no permission set) holds every
// permission; anyone else holds only the nodes it was given and is not op.
package org.bukkit.command;

import java.util.Set;
import org.bukkit.Server;

public class CommandSender {
    protected final Server server;
    private final String name;
    private final Set<String> permissions;

    public CommandSender(Server server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String node) {
        return permissions == null || permissions.contains(node);
    }

    public boolean isOp() {
        return permissions == null;
    }

    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }
}
