/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** A chest's state: its inventory is the block's own, and a new name takes effect on update(). */
public class Chest extends BlockState {
	private String customName;

	Chest(Block block) {
		super(block);
		customName = block.customName;
	}

	public Inventory getInventory() {
		return block.inventory;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public boolean update() {
		block.customName = customName;
		return true;
	}
}
