package ru.ixradex;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import economy.Balances;
import net.milkbowl.vault.economy.*;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in as the stand-in server loads it: four oak logs at 0,0 under leaves, in a work area from -5,-5 to 5,5. */
class WoodcutterPluginTest {
    @TempDir Path dir; Server s; Player p;

    void start(Object... economy) throws Exception { s = new Server(dir, economy); p = s.player; }
    /**
     * The corners come from the player's position, so the area spans -5 to 5. The leaves go in
     * first and the log at y 67 replaces one of them, which leaves 17 leaves plus 4 logs: the 21
     * blocks later counted from y 64. Clearing the messages makes later indices count only the
     * test's own actions.
     */
    void ready(Object... economy) throws Exception { start(economy); p.op = true; tp(-5, -5); run("pos1"); tp(5, 5); run("pos2"); s.fill(-1, 67, -1, 1, 68, 1, OAK_LEAVES); s.fill(0, 64, 0, 0, 67, 0, OAK_LOG); p.messages.clear(); }
    void tp(int x, int z) { p.location = new Location(s, x, 64, z); }
    void run(String args) { s.command(p, "drovosek " + args); }
    /**
     * A break the plug-in does not cancel turns the block to air.
     */
    void hit(int x, int y, int z, int times) { for (int i = 0; i < times; i++) s.breakBlock(p, s.getBlockAt(x, y, z)); }
    Material at(int x, int y, int z) { return s.getBlockAt(x, y, z).getType(); }
    String last() { return p.messages.get(p.messages.size() - 1); }
    /**
     * Only set blocks are in the map, so unset air never counts.
     */
    long blocksFrom(int y) { return s.blocks.entrySet().stream().filter(e -> e.getKey().getY() >= y && !e.getValue().material().isAir()).count(); }
    void fell() { hit(0, 64, 0, 10); }
    String config() throws Exception { return Files.readString(dir.resolve("plugins/Woodcutter/config.yml")); }

    @Test void startWritesTheDefaultConfig() throws Exception {
        start(); assertEquals("hits-required: 10\nreward: 150\nmax-tree-logs: 128\nregrow-delay-seconds: 15\ndebris-duration-ticks: 30\n", config());
    }

    @Test void drovosekAnswersInfoOrUsageAndRefusesTheConsole() throws Exception {
        start(); List<String> console = new ArrayList<>(); run(""); run("take now"); run("chop"); s.command(console::add, "drovosek take");
        assertEquals("§2§lForestEcho", p.messages.get(0)); assertEquals(Collections.nCopies(2, "§eИспользование: §f/drovosek"), p.messages.subList(3, 5));
        assertEquals(List.of("Команда доступна только игроку."), console);
    }

    @Test void onlyAnAdminSetsTheWorkArea() throws Exception {
        start(); tp(3, -2); run("pos1"); assertTrue(last().contains("нет прав")); assertFalse(config().contains("work-area"));
        p.op = true; run("POS1"); assertTrue(last().endsWith("§f3, 64, -2"));
        assertTrue(config().endsWith("work-area:\n  pos1:\n    world: world\n    x: 3\n    y: 64\n    z: -2\n"));
    }

    @Test void theTenthHitOnTheRootFellsTheTree() throws Exception {
        ready(); hit(0, 64, 0, 9); assertEquals("§6Дровосек: §f9§7/§f10", last()); assertEquals(OAK_LOG, at(0, 64, 0));
        // Indices 0 to 8 hold the nine progress lines, so the tenth hit's reply is at 9.
        hit(0, 64, 0, 1); assertEquals(0, blocksFrom(64)); assertEquals("§aДерево срублено! §6+150$", p.messages.get(9));
    }

    @Test void onlyTheRootUnderLeavesInsideTheAreaTakesHits() throws Exception {
        ready(); s.fill(5, 64, -5, 5, 65, -5, OAK_LOG); s.fill(0, 64, 8, 0, 64, 8, OAK_LOG);
        hit(0, 65, 0, 1); assertTrue(last().contains("нижний")); hit(5, 64, -5, 1); assertTrue(last().contains("не похоже"));
        // Outside the area the plug-in stays out of the way: the log breaks and no third message
        // appears.
        hit(0, 64, 8, 1); assertEquals(List.of(AIR, OAK_LOG, OAK_LOG), List.of(at(0, 64, 8), at(0, 65, 0), at(5, 64, -5))); assertEquals(2, p.messages.size());
    }

    @Test void theFallTakesNoMoreLogsThanTheCap() throws Exception {
        ready(); s.plugin.getConfig().set("max-tree-logs", 2); fell();
        // Two logs fall and the third, at y 66, stays, yet the leaf at (1, 68, 1) is gone.
        assertEquals(List.of(AIR, OAK_LOG, AIR), List.of(at(0, 65, 0), at(0, 66, 0), at(1, 68, 1)));
    }

    @Test void debrisFliesTaggedAndIsRemovedInTheAir() throws Exception {
        ready(); fell(); assertEquals(4, s.entities.stream().filter(f -> f.hasMetadata("woodcutter_debris") && f.data.material() == OAK_LOG).count());
        // With nothing below, all 21 pieces stay airborne for 29 ticks and go on the 30th, the
        // default debris-duration-ticks.
        s.tick(29); assertEquals(21, s.entities.size()); s.tick(1); assertEquals(0, s.entities.size());
    }

    @Test void debrisThatLandsNeverBecomesABlock() throws Exception {
        ready(); s.fill(-25, 63, -25, 25, 63, 25, DIRT); s.plugin.getConfig().set("debris-duration-ticks", 1000);
        fell(); s.tick(200); assertEquals(0, s.entities.size()); assertEquals(0, blocksFrom(64));
    }

    @Test void theTreeRegrowsALayerEveryThreeTicksIntoAirOnly() throws Exception {
        ready(); fell(); s.getBlockAt(0, 66, 0).setType(STONE, false);
        // A regrow-delay-seconds of 15 is 300 ticks: the root is still air at tick 299 and back at
        // 300.
        s.tick(299); assertEquals(AIR, at(0, 64, 0)); s.tick(1); assertEquals(List.of(OAK_LOG, AIR), List.of(at(0, 64, 0), at(0, 65, 0)));
        // The next layer comes three ticks later, at 303. By 312 the stone is kept and the count
        // is 21 again, with stone in place of one log.
        s.tick(2); assertEquals(AIR, at(0, 65, 0)); s.tick(1); assertEquals(OAK_LOG, at(0, 65, 0)); s.tick(9); assertEquals(STONE, at(0, 66, 0)); assertEquals(21, blocksFrom(64));
        // Disabling right after a fell must put the tree back and clear its debris at once.
        fell(); s.stop(); assertEquals(21, blocksFrom(64)); assertEquals(0, s.entities.size());
    }

    @Test void takePaysThePendingRewardOnce() throws Exception {
        Balances bank = new Balances(); ready(bank); fell(); run("take"); run("take");
        // The first take's confirmation is expected at index 11; the second take finds nothing
        // left.
        assertEquals(150, bank.getBalance(p)); assertTrue(p.messages.get(11).contains("150$")); assertTrue(last().contains("нет награды"));
    }

    @Test void takeKeepsTheRewardWithoutAnEconomyOrWhenThePaymentFails() throws Exception {
        ready(); fell(); run("take"); assertTrue(last().contains("Vault недоступна"));
        // A new server over the same folder, with a lambda economy that always refuses, shows that
        // the reward was kept.
        s.stop(); start((Economy) (pl, amount) -> new EconomyResponse(false)); run("take"); assertTrue(last().contains("Не удалось"));
    }

    @Test void pendingRewardsSurviveARestart() throws Exception {
        Balances bank = new Balances(); ready(); fell(); s.stop(); start(bank); run("take");
        assertEquals(150, bank.getBalance(p)); assertFalse(config().contains("pending"));
    }
}
