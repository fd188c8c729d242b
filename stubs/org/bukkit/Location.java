/*
 * add returns a new Location; Bukkit's add changes this one.
 */
package org.bukkit;
// Stand-in for a place in a world.
public record Location(Server getWorld, double x, double y, double z) {
    @Override public Location clone() { return this; }
    public Location add(double dx, double dy, double dz) { return new Location(getWorld, x + dx, y + dy, z + dz); }
    public org.bukkit.block.Block getBlock() { return getWorld.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
}
