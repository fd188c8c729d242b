package org.bukkit.entity;
// Stand-in for a falling block: the stand-in Server moves it each tick.
import java.util.*;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public final class FallingBlock {
    public Location location; public final BlockData data; public Vector velocity = new Vector(0, 0, 0); public boolean gravity = true; private final Set<String> tags = new HashSet<>();
    public FallingBlock(Location l, BlockData d) { location = l; data = d; }
    /**
     * No effect here; Bukkit uses it to drop an item when the block cannot be placed.
     */
    public void setDropItem(boolean drop) { }
    public void setHurtEntities(boolean hurt) { }
    public void setGravity(boolean g) { gravity = g; }
    public void setVelocity(Vector v) { velocity = v; }
    public void setMetadata(String key, FixedMetadataValue v) { tags.add(key); }
    public boolean hasMetadata(String key) { return tags.contains(key); }
    public boolean isValid() { return location.getWorld().entities.contains(this); }
    public void remove() { location.getWorld().entities.remove(this); }
}
