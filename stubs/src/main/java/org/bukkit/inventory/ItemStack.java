/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

/**
 * An item type, amount and enchantments, without the item meta that Bukkit's ItemStack carries.
 */
public class ItemStack implements Cloneable {
	private final Material type;
	private final int amount;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	/**
	 * Bukkit throws when the enchantment cannot go on the item or the level is out of range; this
	 * stub stores any pair.
	 */
	public void addEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.enchantments = new LinkedHashMap<>(enchantments);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return type + " x" + amount + (enchantments.isEmpty() ? "" : " " + enchantments);
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("==", "org.bukkit.inventory.ItemStack");
		map.put("type", type.name());
		map.put("amount", amount);
		if (!enchantments.isEmpty()) {
			Map<String, Object> levels = new LinkedHashMap<>();
			enchantments.forEach((enchantment, level) -> levels.put(enchantment.name(), level));
			map.put("enchantments", levels);
		}
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
		if (map.get("enchantments") instanceof Map) {
			((Map<?, ?>) map.get("enchantments")).forEach((name, level) -> item.addEnchantment(Enchantment.valueOf((String) name), ((Number) level).intValue()));
		}
		return item;
	}
}
