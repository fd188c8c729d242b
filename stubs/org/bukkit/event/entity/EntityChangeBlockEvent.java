package org.bukkit.event.entity;
// Stand-in for the event of a falling block becoming a block.
import org.bukkit.entity.FallingBlock;

public final class EntityChangeBlockEvent extends org.bukkit.event.Event {
    private final FallingBlock entity;
    public EntityChangeBlockEvent(FallingBlock f) { entity = f; }
    public FallingBlock getEntity() { return entity; }
}
