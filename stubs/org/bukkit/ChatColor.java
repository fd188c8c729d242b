package org.bukkit;
// Stand-in for the server's colour codes.
public final class ChatColor {
    public static String translateAlternateColorCodes(char alt, String s) { return s.replaceAll(java.util.regex.Pattern.quote("" + alt) + "(?=[0-9A-FK-ORa-fk-or])", "§"); }
}
