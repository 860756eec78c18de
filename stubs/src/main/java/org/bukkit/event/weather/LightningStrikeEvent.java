/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.entity.LightningStrike;
import org.bukkit.event.Event;

/**
 * Holds a lightning strike's world, bolt and cause; unlike Bukkit's event, this stub can't be
 * cancelled.
 */
public class LightningStrikeEvent extends Event {
	public enum Cause {
		COMMAND, TRIDENT, WEATHER
	}

	private final World world;
	private final LightningStrike lightning;
	private final Cause cause;

	public LightningStrikeEvent(World world, LightningStrike lightning, Cause cause) {
		this.world = world;
		this.lightning = lightning;
		this.cause = cause;
	}

	public World getWorld() {
		return world;
	}

	public LightningStrike getLightning() {
		return lightning;
	}

	public Cause getCause() {
		return cause;
	}
}
