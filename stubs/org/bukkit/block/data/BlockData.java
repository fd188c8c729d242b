package org.bukkit.block.data;
// Stand-in for a block's data: its material alone.
public record BlockData(org.bukkit.Material material) {
    public String getAsString() { return "minecraft:" + material.name().toLowerCase(java.util.Locale.ROOT); }
}
