package org.bukkit.plugin.java;
// Stand-in for the base of a plug-in's main class: the stand-in Server hands it its folder and logger.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.*;

public abstract class JavaPlugin {
    private Server server; private Path file; private Logger logger; private ConfigurationSection config;
    public void init(Server s, Path folder, Logger l) { server = s; file = folder.resolve("config.yml"); logger = l; }
    public void onEnable() { }
    public void onDisable() { }
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { return false; }
    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }
    public void saveDefaultConfig() { if (Files.notExists(file)) write(getClass().getResourceAsStream("/config.yml")); }
    /**
     * Unlike Bukkit, no defaults from the bundled config.yml stand behind this config, so a
     * missing key gives the getter's own default.
     */
    public ConfigurationSection getConfig() { if (config == null) try { config = new ConfigurationSection(Objects.requireNonNullElseGet(new Yaml().load(Files.readString(file)), LinkedHashMap::new)); } catch (IOException e) { config = new ConfigurationSection(new LinkedHashMap<>()); } return config; } // empty when unreadable
    public void saveConfig() { DumperOptions o = new DumperOptions(); o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK); write(new ByteArrayInputStream(new Yaml(o).dump(getConfig().map()).getBytes(java.nio.charset.StandardCharsets.UTF_8))); }
    private void write(InputStream in) { try (in) { Files.createDirectories(file.getParent()); Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING); } catch (IOException e) { throw new UncheckedIOException(e); } }
}
