/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * Values by dotted path ("loot.name.0"; "loot." names the section loot) in nested maps, as YAML holds them.
 * A Location or an ItemStack is kept as its serialized map, marked by the key "==".
 */
public class ConfigurationSection {
	protected Map<String, Object> map;

	protected ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	@SuppressWarnings("unchecked")
	private Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value instanceof Location ? ((Location) value).serialize()
					: value instanceof ItemStack ? ((ItemStack) value).serialize() : value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> serialized(String path, String type) {
		Object value = get(path);
		return value instanceof Map && type.equals(((Map<String, Object>) value).get("==")) ? (Map<String, Object>) value : null;
	}

	/** A new Location at each call. */
	public Location getLocation(String path) {
		Map<String, Object> value = serialized(path, "org.bukkit.Location");
		return value == null ? null : Location.deserialize(value);
	}

	public ItemStack getItemStack(String path) {
		Map<String, Object> value = serialized(path, "org.bukkit.inventory.ItemStack");
		return value == null ? null : ItemStack.deserialize(value);
	}

	/** The section at the path, or null when there is none. */
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map && !((Map<String, Object>) value).containsKey("==")
				? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	/** A copy of this section's own keys, in file order. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(map.keySet());
	}
}
