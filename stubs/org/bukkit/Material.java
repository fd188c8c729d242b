package org.bukkit;
// Stand-in for the server's block types: the few that runs use.
public enum Material {
    AIR, STONE, DIRT, OAK_LOG, OAK_LEAVES, BIRCH_LOG, BIRCH_LEAVES;
    public boolean isAir() { return this == AIR; }
}
