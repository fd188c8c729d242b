package org.bukkit.util;
// Stand-in for the server's vector.
public record Vector(double x, double y, double z) { }
