package org.bukkit.block;
// Stand-in for a block: a position in a world, equal to any other at the same place.
import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public record Block(Server getWorld, int getX, int getY, int getZ) {
    public Material getType() { return getBlockData().material(); }
    public Block getRelative(int dx, int dy, int dz) { return new Block(getWorld, getX + dx, getY + dy, getZ + dz); }
    public Location getLocation() { return new Location(getWorld, getX, getY, getZ); }
    public BlockData getBlockData() { return getWorld.blocks.getOrDefault(this, new BlockData(Material.AIR)); }
    public void setType(Material m, boolean physics) { setBlockData(new BlockData(m), physics); }
    public void setBlockData(BlockData d, boolean physics) { getWorld.blocks.put(this, d); }
}
