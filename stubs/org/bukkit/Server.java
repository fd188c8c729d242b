package org.bukkit;
// Stand-in for the server that hosts the plug-in, and its one world: loads the plug-in from plugin.yml, sends it commands
// and events, counts ticks, runs its tasks, keeps the blocks (air where none is set) and moves falling blocks.
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public final class Server {
    private record Task(long due, Runnable run) { }
    private final UUID uid = UUID.randomUUID(); public final Map<Block, BlockData> blocks = new HashMap<>(); public final List<FallingBlock> entities = new ArrayList<>(); public final Player player; public final JavaPlugin plugin; private final Map<?, ?> commands; private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>(); private final List<Task> tasks = new ArrayList<>(); private long tick;

    /** Registers each provider under its interfaces, then enables the plug-in that plugin.yml names. */
    public Server(Path root, Object... providers) throws ReflectiveOperationException {
        Bukkit.server = this; for (Object p : providers) for (Class<?> c : p.getClass().getInterfaces()) services.put(c, p);
        Map<?, ?> yml = new org.yaml.snakeyaml.Yaml().load(Server.class.getResourceAsStream("/plugin.yml")); String name = "" + yml.get("name"); commands = (Map<?, ?>) yml.get("commands");
        player = new Player(new Location(this, 0, 64, 0), (Map<?, ?>) yml.get("permissions"));
        plugin = (JavaPlugin) Class.forName("" + yml.get("main")).getConstructor().newInstance(); plugin.init(this, root.resolve("plugins/" + name), Logger.getLogger(name)); plugin.onEnable();
    }
    /**
     * stop only calls onDisable, so listeners and pending tasks stay; Bukkit unregisters a
     * disabled plug-in's listeners and cancels its tasks.
     */
    public void stop() { plugin.onDisable(); }
    public String getName() { return "world"; }
    public UUID getUID() { return uid; }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public FallingBlock spawnFallingBlock(Location l, BlockData d) { FallingBlock f = new FallingBlock(l, d); entities.add(f); return f; }
    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, Material m) { for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) getBlockAt(x, y, z).setType(m, false); }
    public Server getPluginManager() { return this; }
    public void registerEvents(Listener l, JavaPlugin p) { listeners.add(l); }
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return services.containsKey(service) ? new RegisteredServiceProvider<>(service.cast(services.get(service))) : null; }
    public void runTaskLater(JavaPlugin p, Runnable r, long delay) { tasks.add(new Task(tick + delay, r)); }

    public void command(CommandSender sender, String line) {
        String[] w = line.trim().split("\\s+");
        if (commands.containsKey(w[0])) plugin.onCommand(sender, new Command(w[0]), w[0], Arrays.copyOfRange(w, 1, w.length)); else sender.sendMessage("Unknown command: " + w[0]);
    }
    public void callEvent(Event e) {
        for (Listener l : listeners) for (Method m : l.getClass().getMethods()) { EventHandler h = m.getAnnotation(EventHandler.class);
            // Handlers run in registration and reflection order, without the event priorities
            // Bukkit has.
            if (h != null && m.getParameterTypes()[0].isInstance(e) && !(h.ignoreCancelled() && e.cancelled)) try { m.invoke(l, e); } catch (ReflectiveOperationException x) { throw new RuntimeException(x); } }
    }
    /**
     * An uncancelled break only sets air here; no items drop as they would on a real server.
     */
    public void breakBlock(Player p, Block b) { BlockBreakEvent e = new BlockBreakEvent(b, p); callEvent(e); if (!e.cancelled) b.setType(Material.AIR, true); }
    /** A task runs on the tick it is due, even when a task of that tick scheduled it. */
    public void tick(long n) { for (long t = 0; t < n; t++) { tick++; new ArrayList<>(entities).forEach(this::fall); for (int i = 0; i < tasks.size(); i++) if (tasks.get(i).due() <= tick) tasks.remove(i--).run().run(); } }

    /** Gravity pulls 0.04 a tick; moving in steps under a block long, a block that meets one is placed where it was. */
    private void fall(FallingBlock f) {
        Vector v = f.velocity; if (f.gravity) f.velocity = v = new Vector(v.x(), v.y() - 0.04, v.z());
        int n = 1 + (int) (Math.abs(v.x()) + Math.abs(v.y()) + Math.abs(v.z()));
        for (int i = 0; i < n; i++) { Block from = f.location.getBlock(); f.location = f.location.add(v.x() / n, v.y() / n, v.z() / n); if (f.location.getBlock().getType().isAir()) continue;
            EntityChangeBlockEvent e = new EntityChangeBlockEvent(f); callEvent(e); if (!e.cancelled) { from.setBlockData(f.data, true); f.remove(); } return; }
    }

    /** The console that README describes. */
    public static void main(String[] args) throws Exception {
        economy.Balances bank = new economy.Balances(); Server s = new Server(Path.of(""), bank); Player p = s.player; Scanner in = new Scanner(System.in);
        for (String l; in.hasNextLine() && !(l = in.nextLine().trim()).equals("stop"); ) { String[] w = l.split("\\s+");
            try { switch (w[0]) {
                case "fill" -> s.fill(i(w, 1), i(w, 2), i(w, 3), i(w, 4), i(w, 5), i(w, 6), Material.valueOf(w[7].toUpperCase(Locale.ROOT)));
                case "tp" -> p.location = s.at(w).getLocation();
                case "op", "deop" -> p.op = w[0].equals("op");
                case "break" -> s.breakBlock(p, s.at(w));
                case "tick" -> s.tick(w.length > 1 ? i(w, 1) : 1);
                case "block" -> System.out.println(s.at(w).getType());
                case "entities" -> System.out.println(s.entities.size());
                case "balance" -> System.out.println(bank.getBalance(p));
                default -> s.command(l.startsWith("/") ? p : System.out::println, l.replaceFirst("^/", ""));
            } } catch (IllegalArgumentException | IndexOutOfBoundsException e) { System.out.println("Bad input: " + l); }
        }
        s.stop();
    }
    private static int i(String[] w, int k) { return Integer.parseInt(w[k]); }
    private Block at(String[] w) { return getBlockAt(i(w, 1), i(w, 2), i(w, 3)); }
}
