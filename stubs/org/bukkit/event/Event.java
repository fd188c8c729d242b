package org.bukkit.event;
// Stand-in for a cancellable event.
public abstract class Event {
    public boolean cancelled;
    public void setCancelled(boolean c) { cancelled = c; }
}
