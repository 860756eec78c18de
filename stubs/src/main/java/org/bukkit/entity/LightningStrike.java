/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike {
	private final Location location;

	public LightningStrike(Location location) {
		this.location = location;
	}

	/** A new Location at each call. */
	public Location getLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}
}
