package org.bukkit;
// Stand-in for a player's identity.
public interface OfflinePlayer { java.util.UUID getUniqueId(); }
