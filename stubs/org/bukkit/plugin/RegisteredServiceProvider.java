package org.bukkit.plugin;
// Stand-in for a registered service.
public record RegisteredServiceProvider<T>(T getProvider) { }
