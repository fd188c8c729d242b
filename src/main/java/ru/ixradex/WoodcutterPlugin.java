/*
 * Runs a woodcutting job inside an admin-set rectangle: breaking a log there is cancelled and
 * counted as a hit on the trunk's lowest log, and enough hits fell the tree. Felling saves the
 * connected logs and the leaves near them, clears those blocks, throws copies as falling-block
 * debris and schedules a bottom-up regrowth. Each felling adds to a per-player balance kept in the
 * config, which /drovosek take pays out through a Vault economy reached by reflection. The hit
 * counters and the felled and debris sets are shared by event handlers, scheduled tasks and
 * onDisable, which puts felled blocks back and removes debris.
 */
package ru.ixradex;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public final class WoodcutterPlugin extends JavaPlugin implements Listener {
    /**
     * Hit counts keyed by the root block's world UID and coordinates, held in memory only, so they
     * reset on restart; an entry is dropped when its tree falls.
     */
    private final Map<String, Integer> hits = new HashMap<>();
    /**
     * Unpaid rewards per player, read from and written to the pending-rewards section of the
     * config.
     */
    private final Map<UUID, Double> pending = new HashMap<>();
    /**
     * Vault provider and its depositPlayer(OfflinePlayer, double) method, held through reflection
     * so the plugin loads without Vault classes; both stay null until a provider is found.
     */
    private Object economy; private Method depositPlayer;
    /**
     * felled holds saved blocks still waiting to regrow so onDisable can restore them; debris
     * tracks live falling blocks so they can be removed early.
     */
    private final Set<SavedBlock> felled = new HashSet<>(); private final Set<FallingBlock> debris = new HashSet<>();

    /**
     * The default config is written before pending rewards are read from it, and the economy is
     * looked up before listeners start receiving events.
     */
    @Override public void onEnable() { saveDefaultConfig(); loadPending(); setupEconomy(); getServer().getPluginManager().registerEvents(this, this); }
    // Tasks end with the plug-in, so felled trees come back and debris goes at once.
    @Override public void onDisable() { for (SavedBlock s : felled) { Block b = s.location.getBlock(); if (b.getType().isAir()) b.setBlockData(s.data, false); } debris.forEach(FallingBlock::remove); savePending(); }

    private void setupEconomy() {
        try {
            // When Vault is absent this throws ClassNotFoundException, which is caught below, so
            // enabling still succeeds.
            Class<?> ec = Class.forName("net.milkbowl.vault.economy.Economy");
            RegisteredServiceProvider<?> rsp = Bukkit.getServicesManager().getRegistration(ec);
            if (rsp != null) {
                economy = rsp.getProvider(); depositPlayer = ec.getMethod("depositPlayer", OfflinePlayer.class, double.class);
                getLogger().info("Vault economy provider connected: " + economy.getClass().getSimpleName());
                return;
            }
        } catch (ReflectiveOperationException ignored) { }
        // Reached when no provider is registered and when reflection fails; take calls
        // setupEconomy again later.
        getLogger().warning("Vault economy provider not found. Rewards will be saved, but cannot be withdrawn yet.");
    }

    // Удар по нижнему блоку ствола засчитывается; после нужного числа ударов дерево падает, а награда откладывается до /drovosek take
    private void handleRootHit(Player p, Block clicked) {
        // findRoot walks down through logs, so a hit anywhere on the trunk is compared with its
        // lowest log.
        Block root = findRoot(clicked);
        if (!clicked.equals(root)) { p.sendMessage(color("&eРуби нижний блок ствола!")); return; }
        if (!hasLeavesNear(root)) { p.sendMessage(color("&cЭто не похоже на дерево.")); return; }
        // With hits-required 10, hits one to nine are stored and shown as a count; the tenth
        // reaches need, clears the counter and fells. A need of 1 or less fells on the first hit.
        String k = key(root); int hit = hits.getOrDefault(k, 0) + 1; int need = getConfig().getInt("hits-required", 10);
        if (hit < need) { hits.put(k, hit); p.sendMessage(color("&6Дровосек: &f" + hit + "&7/&f" + need)); return; }
        hits.remove(k); fellTree(root);
        // merge adds to any unpaid sum already held; the map reaches disk only through
        // savePending, at a paid take or on disable.
        double reward = getConfig().getDouble("reward", 150D); pending.merge(p.getUniqueId(), reward, Double::sum);
        p.sendMessage(color("&aДерево срублено! &6+" + money(reward) + "$")); p.sendMessage(color("&eЗабрать деньги можно у дровосека в амбаре."));
    }

    @EventHandler(ignoreCancelled = true) public void onBreak(BlockBreakEvent e) {
        // Only log blocks broken by players with woodcutter.use inside the work area are handled;
        // other breaks proceed normally, and events already cancelled elsewhere are skipped.
        if (!isLog(e.getBlock().getType()) || !e.getPlayer().hasPermission("woodcutter.use") || !isInWorkArea(e.getBlock())) return;
        // Cancelling keeps the log in place, so the tree stays whole until the last required hit.
        e.setCancelled(true); handleRootHit(e.getPlayer(), e.getBlock());
    }

    // Падение дерева: связанные блоки ствола и листва рядом с ним сохраняются, убираются и разлетаются как FallingBlock с теми же данными блока;
    // после задержки дерево восстанавливается
    private void fellTree(Block root) {
        int max = getConfig().getInt("max-tree-logs", 128); ArrayDeque<Block> q = new ArrayDeque<>(); Set<String> seen = new HashSet<>(); List<Block> logs = new ArrayList<>();
        q.add(root);
        // Breadth-first search over face-adjacent logs from the root; seen stops revisits, non-log
        // neighbours are queued but skipped, and collection stops at max-tree-logs (default 128),
        // so large or joined trees are cut off there.
        while (!q.isEmpty() && logs.size() < max) { Block b = q.removeFirst(); if (!isLog(b.getType()) || !seen.add(key(b))) continue; logs.add(b); for (int[] d : new int[][]{{1,0,0},{-1,0,0},{0,1,0},{0,-1,0},{0,0,1},{0,0,-1}}) q.add(b.getRelative(d[0], d[1], d[2])); }
        List<SavedBlock> saved = new ArrayList<>(); Set<String> savedKeys = new HashSet<>(); for (Block b : logs) add(saved, savedKeys, b);
        // Leaves are taken from a box five wide around each log, from one below to three above;
        // savedKeys keeps overlapping boxes from saving one block twice.
        for (Block b : logs) for (int x=-2;x<=2;x++) for (int y=-1;y<=3;y++) for (int z=-2;z<=2;z++) { Block l = b.getRelative(x,y,z); if (l.getType().name().endsWith("_LEAVES")) add(saved, savedKeys, l); }
        // Physics is off when clearing, so removing a block does not update its neighbours.
        for (SavedBlock s : saved) { s.location.getBlock().setType(Material.AIR, false); launchDebris(s); }
        // Seconds become ticks at 20 per second with a floor of one second: 0 gives 20 ticks, 15
        // gives 300.
        long delay = Math.max(1L, getConfig().getLong("regrow-delay-seconds", 15L)) * 20L; felled.addAll(saved); Bukkit.getScheduler().runTaskLater(this, () -> regrowTree(saved), delay);
    }

    /**
     * The block data is rebuilt from its string form, giving an independent copy of the state at
     * felling time.
     */
    private void add(List<SavedBlock> out, Set<String> s, Block b) { if (s.add(key(b))) out.add(new SavedBlock(b.getLocation(), Bukkit.createBlockData(b.getBlockData().getAsString()))); }

    /**
     * Debris drops no items, hurts no one and is removed after debris-duration-ticks (at least 5);
     * the random velocity, upward 0.28 to 0.62 and sideways about ±0.42, scatters the pieces.
     */
    private void launchDebris(SavedBlock s) { Location l = s.location.clone().add(0.5,0.5,0.5); FallingBlock f = l.getWorld().spawnFallingBlock(l, s.data); f.setDropItem(false); f.setHurtEntities(false); f.setMetadata("woodcutter_debris", new FixedMetadataValue(this, true)); debris.add(f); f.setGravity(true); ThreadLocalRandom r = ThreadLocalRandom.current(); f.setVelocity(new Vector(r.nextDouble(-0.42,0.43), r.nextDouble(0.28,0.62), r.nextDouble(-0.42,0.43))); Bukkit.getScheduler().runTaskLater(this, () -> { debris.remove(f); if (f.isValid()) f.remove(); }, Math.max(5L, getConfig().getLong("debris-duration-ticks", 30L))); }
    /**
     * Cancelling the landing stops debris from placing blocks; the metadata tag limits this to
     * this plugin's debris.
     */
    @EventHandler public void onDebrisLand(EntityChangeBlockEvent e) { if (e.getEntity().hasMetadata("woodcutter_debris")) { e.setCancelled(true); e.getEntity().remove(); } }

    // Дерево восстанавливается слоями по высоте снизу вверх, по слою каждые 3 тика; занятые места не трогаются
    private void regrowTree(List<SavedBlock> saved) {
        // Saved blocks are grouped by Y, and the keys are sorted ascending to give bottom-up
        // order.
        Map<Integer,List<SavedBlock>> layers = new HashMap<>(); for (SavedBlock s : saved) layers.computeIfAbsent(s.location.getBlockY(), k -> new ArrayList<>()).add(s);
        List<Integer> ys = new ArrayList<>(layers.keySet()); ys.sort(Integer::compareTo);
        // Layer i runs after i*3 ticks, so Y 64, 65 and 66 return at 0, 3 and 6 ticks; only air
        // positions are refilled, so anything placed meanwhile stays.
        for (int i=0;i<ys.size();i++) { List<SavedBlock> layer = layers.get(ys.get(i)); Bukkit.getScheduler().runTaskLater(this, () -> { for (SavedBlock s : layer) { felled.remove(s); Block b = s.location.getBlock(); if (b.getType().isAir()) b.setBlockData(s.data, false); } }, i * 3L); }
    }

    // pos1/pos2 задают границы рабочей зоны (для админов), take выдаёт накопленную награду
    @Override public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only players can use the command, since the handlers below read the sender's location
        // and UUID.
        if (!(sender instanceof Player p)) { sender.sendMessage("Команда доступна только игроку."); return true; }
        if (args.length == 0) { p.sendMessage(color("&2&lForestEcho")); p.sendMessage(color("&eПлагин создан -> &fforestcrafter")); p.sendMessage(color("&eПоддержка: &dTwitch: &fforestcrafter")); return true; }
        if (args.length != 1) { p.sendMessage(color("&eИспользование: &f/drovosek")); return true; }
        // The corner is the block at the player's feet; isInWorkArea checks only X and Z, so its Y
        // is stored but unused.
        if (args[0].equalsIgnoreCase("pos1") || args[0].equalsIgnoreCase("pos2")) { if (!p.hasPermission("woodcutter.admin")) { p.sendMessage(color("&cУ тебя нет прав на настройку зоны.")); return true; } savePosition(args[0].toLowerCase(), p.getLocation().getBlock()); p.sendMessage(color("&aТочка " + args[0].toUpperCase() + " зоны дровосека установлена: &f" + p.getLocation().getBlockX() + ", " + p.getLocation().getBlockY() + ", " + p.getLocation().getBlockZ())); return true; }
        // Выдаёт игроку накопленную награду через Vault
        if (args[0].equalsIgnoreCase("take")) { double amount = pending.getOrDefault(p.getUniqueId(), 0D); if (amount <= 0D) { p.sendMessage(color("&cУ тебя нет награды для получения.")); return true; } if (economy == null || depositPlayer == null) setupEconomy(); if (economy == null) { p.sendMessage(color("&cЭкономика Vault недоступна. Награда сохранена.")); return true; } try { Object result = depositPlayer.invoke(economy, p, amount); boolean ok = (boolean) result.getClass().getMethod("transactionSuccess").invoke(result); if (ok) { pending.remove(p.getUniqueId()); savePending(); p.sendMessage(color("&aТы получил &6" + money(amount) + "$&a.")); } else p.sendMessage(color("&cНе удалось выдать деньги. Награда сохранена.")); } catch (ReflectiveOperationException ex) { getLogger().warning("Vault payment error: " + ex.getMessage()); p.sendMessage(color("&cОшибка экономики. Награда сохранена.")); } return true; }
        // Any other single argument gets the usage hint.
        p.sendMessage(color("&eИспользование: &f/drovosek")); return true;
    }

    /**
     * Each key must be a UUID string as savePending writes it; UUID.fromString throws on any
     * other.
     */
    private void loadPending() { if (!getConfig().isConfigurationSection("pending-rewards")) return; for (String id : getConfig().getConfigurationSection("pending-rewards").getKeys(false)) pending.put(UUID.fromString(id), getConfig().getDouble("pending-rewards." + id)); }
    /**
     * Clearing the section first drops players already paid; saveConfig writes the whole file,
     * work-area included.
     */
    private void savePending() { getConfig().set("pending-rewards", null); for (Map.Entry<UUID,Double> e : pending.entrySet()) getConfig().set("pending-rewards." + e.getKey(), e.getValue()); saveConfig(); }
    private void savePosition(String p, Block b) { String n = "work-area." + p; getConfig().set(n + ".world", b.getWorld().getName()); getConfig().set(n + ".x", b.getX()); getConfig().set(n + ".y", b.getY()); getConfig().set(n + ".z", b.getZ()); saveConfig(); }
    /**
     * False until both corners exist, and whenever the block's world differs from either corner's
     * world.
     */
    private boolean isInWorkArea(Block b) { String p1="work-area.pos1", p2="work-area.pos2"; if (!getConfig().isConfigurationSection(p1) || !getConfig().isConfigurationSection(p2)) return false; if (!b.getWorld().getName().equals(getConfig().getString(p1+".world")) || !b.getWorld().getName().equals(getConfig().getString(p2+".world"))) return false; return between(b.getX(), getConfig().getInt(p1+".x"), getConfig().getInt(p2+".x")) && between(b.getZ(), getConfig().getInt(p1+".z"), getConfig().getInt(p2+".z")); }
    private boolean between(int v, int a, int b) { return v >= Math.min(a,b) && v <= Math.max(a,b); }
    private boolean isLog(Material m) { return m.name().endsWith("_LOG"); }
    /**
     * Stops at the first block below that is not a log.
     */
    private Block findRoot(Block b) { Block c=b; while (isLog(c.getRelative(0,-1,0).getType())) c=c.getRelative(0,-1,0); return c; }
    /**
     * Scans a 7×8×7 box above the root, from one to eight blocks up.
     */
    private boolean hasLeavesNear(Block b) { for (int x=-3;x<=3;x++) for (int y=1;y<=8;y++) for (int z=-3;z<=3;z++) if (b.getRelative(x,y,z).getType().name().endsWith("_LEAVES")) return true; return false; }
    /**
     * The world UID keeps equal coordinates in different worlds apart.
     */
    private String key(Block b) { return b.getWorld().getUID()+":"+b.getX()+":"+b.getY()+":"+b.getZ(); }
    private String color(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
    /**
     * Whole amounts print without decimals: 150.0 gives "150", 12.5 gives "12.50".
     */
    private String money(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v); }
    /**
     * No equals or hashCode is defined, so sets match by identity, and felled.remove in regrowTree
     * works because it gets the same instances fellTree stored.
     */
    private static final class SavedBlock { private final Location location; private final BlockData data; private SavedBlock(Location l, BlockData d){location=l;data=d;} }
}
