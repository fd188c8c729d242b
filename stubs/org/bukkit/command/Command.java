package org.bukkit.command;
// Stand-in for a declared command.
public record Command(String name) { }
