/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/** A player standing at a location, with permissions ("*" for all); what it is sent is printed as [name] message. */
public class Player extends CommandSender {
	private final String name;
	private final Location location;
	private final Set<String> permissions;
	private Block target;

	public Player(String name, Location location, Set<String> permissions) {
		this.name = name;
		this.location = location;
		this.permissions = permissions;
	}

	@Override
	public void sendMessage(String message) {
		Server.print("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission) || permissions.contains("*");
	}

	/** A new Location at each call. */
	public Location getLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}

	public void lookAt(Block block) {
		target = block;
	}

	/** The block that the player looks at, when it is within range. */
	public Block getTargetBlockExact(int range) {
		if (target == null) {
			return null;
		}
		Location at = target.getLocation();
		double dx = at.getX() - location.getX(), dy = at.getY() - location.getY(), dz = at.getZ() - location.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz) <= range ? target : null;
	}
}
