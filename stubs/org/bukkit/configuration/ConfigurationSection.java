package org.bukkit.configuration;
// Stand-in for a plug-in's configuration and its sections: nested maps, as YAML gives them.
import java.util.*;

@SuppressWarnings("unchecked")
public record ConfigurationSection(Map<String, Object> map) {
    private Object get(String path) { Object o = map; for (String k : path.split("\\.")) o = o instanceof Map<?, ?> m ? m.get(k) : null; return o; }
    private Number num(String p, Number d) { return get(p) instanceof Number n ? n : d; }
    public int getInt(String p) { return getInt(p, 0); }
    public int getInt(String p, int d) { return num(p, d).intValue(); }
    public double getDouble(String p) { return getDouble(p, 0); }
    public double getDouble(String p, double d) { return num(p, d).doubleValue(); }
    public long getLong(String p, long d) { return num(p, d).longValue(); }
    public String getString(String p) { Object o = get(p); return o == null ? null : "" + o; }
    public boolean isConfigurationSection(String p) { return get(p) instanceof Map; }
    public ConfigurationSection getConfigurationSection(String p) { return get(p) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null; }
    /**
     * Ignores deep: it gives only this section's own keys, where Bukkit with true also lists
     * nested paths.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }
    public void set(String p, Object v) { String[] k = p.split("\\."); Map<String, Object> m = map; for (int i = 0; i < k.length - 1; i++) m = (Map<String, Object>) m.computeIfAbsent(k[i], x -> new LinkedHashMap<>()); if (v == null) m.remove(k[k.length - 1]); else m.put(k[k.length - 1], v); }
}
