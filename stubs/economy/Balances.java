package economy;
// Stand-in for an economy plug-in, the provider of Vault's Economy on a server: a balance per player.
import java.util.*;
import net.milkbowl.vault.economy.*;
import org.bukkit.OfflinePlayer;

public final class Balances implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();
    public EconomyResponse depositPlayer(OfflinePlayer p, double amount) { balances.merge(p.getUniqueId(), amount, Double::sum); return new EconomyResponse(true); }
    public double getBalance(OfflinePlayer p) { return balances.getOrDefault(p.getUniqueId(), 0D); }
}
