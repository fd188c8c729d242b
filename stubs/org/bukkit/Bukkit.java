package org.bukkit;
// Stand-in for the server's static entry point: hands on the running stand-in Server.
import org.bukkit.block.data.BlockData;

public final class Bukkit {
    static Server server;
    public static Server getScheduler() { return server; }
    public static Server getServicesManager() { return server; }
    public static BlockData createBlockData(String s) { return new BlockData(Material.valueOf(s.substring(s.indexOf(':') + 1).toUpperCase(java.util.Locale.ROOT))); }
}
