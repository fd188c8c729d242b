package org.bukkit.event.block;
// Stand-in for the event of a player breaking a block.
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class BlockBreakEvent extends org.bukkit.event.Event {
    private final Block block; private final Player player;
    public BlockBreakEvent(Block b, Player p) { block = b; player = p; }
    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
}
