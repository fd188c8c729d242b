package org.bukkit.metadata;
// Stand-in for a metadata value.
public record FixedMetadataValue(org.bukkit.plugin.java.JavaPlugin plugin, Object value) { }
