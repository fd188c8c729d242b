package org.bukkit.event;
// Stand-in for the server's listener mark.
public interface Listener { }
