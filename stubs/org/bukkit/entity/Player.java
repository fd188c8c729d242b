package org.bukkit.entity;
// Stand-in for an online player: permissions follow the defaults that plugin.yml declares.
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public final class Player implements CommandSender, OfflinePlayer {
    private final Map<?, ?> permissions; public Location location; public boolean op; public final List<String> messages = new ArrayList<>();
    public Player(Location l, Map<?, ?> permissions) { location = l; this.permissions = permissions; }
    public UUID getUniqueId() { return new UUID(0, 1); }
    /**
     * Only true and op defaults count; not op never grants here, while Bukkit gives it to
     * non-operators.
     */
    public boolean hasPermission(String n) { String d = "" + (permissions.get(n) instanceof Map<?, ?> m ? m.get("default") : "op"); return d.equals("true") || op && d.equals("op"); }
    public Location getLocation() { return location; }
    public void sendMessage(String m) { messages.add(m); System.out.println(m); }
}
