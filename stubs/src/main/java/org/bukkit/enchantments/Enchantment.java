/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.enchantments;

public enum Enchantment {
	DIG_SPEED, KNOCKBACK, PROTECTION_ENVIRONMENTAL
}
