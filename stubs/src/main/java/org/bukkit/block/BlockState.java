/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.block;

public class BlockState {
	final Block block;

	BlockState(Block block) {
		this.block = block;
	}
}
