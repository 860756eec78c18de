/*
 * Exercises part 002's lightning drops, despawn, reload, stop and join-time update notice by
 * typing lines into the test server through PartTest.run. It checks the printed output, the
 * world's blocks and data.yml. No save step comes before a drop, so the loot asserted here comes
 * from the part itself. Setting server to null starts a fresh server, so a changed update address
 * is read.
 */
package me.rik.Airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.junit.jupiter.api.Test;

/** Part 002's jobs through its Main as the stand-in server loads it. */
class AirdropTest extends PartTest {
	@Test
	void enableWritesTheConfigAndThanks() {
		assertTrue(new File(root, "plugins/Airdrop/config.yml").exists());
		assertTrue(started.contains("[Airdrop] Thank you for using AirdropsLightningstrike"));
	}

	@Test
	void lightningDropsABuiltInChest() throws Exception {
		// A COMMAND-caused strike still drops here, and glowstone at the spot lifts the chest to Y
		// 66.
		String out = run("join watcher 0 64 0 airdrop.notify", "join bob 0 64 0", "setblock world 9 64 9 GLOWSTONE", "lightning world 9 64 9 COMMAND");
		Chest chest = (Chest) block(9, 66, 9).getState();
		assertTrue(chest.getCustomName().contains("AirDrop"));
		// Empty slots read as null and are filtered out, so exactly six stacks must be present.
		assertEquals(6, Arrays.stream(chest.getInventory().getContents()).filter(Objects::nonNull).count());
		assertEquals(Material.GLOWSTONE, block(9, 65, 9).getType());
		assertEquals(66, file("data.yml").getLocation("world_loc_9-66-9").getY());
		// This notice gives only X and Z, and bob, who joined without airdrop.notify, must get
		// nothing.
		assertTrue(out.contains("[Airdrop] Spawned aidrop at X:9 Y:66 Z:9\n[watcher] An Airdrop has landed at X: 9 Z: 9\n"));
		assertFalse(out.contains("[bob]"));
	}

	@Test
	void lightningDropsOnlyByTheRules() throws Exception {
		// Neither a TRIDENT strike nor one in the nether may drop.
		run("lightning world 20 64 0 TRIDENT", "lightning nether 40 64 0");
		assertEquals(Material.AIR, block(20, 65, 0).getType());
		assertEquals(Material.AIR, Bukkit.getWorld("nether").getBlockAt(40, 65, 0).getType());
	}

	@Test
	void despawnRemovesTheDrop() throws Exception {
		assertLightningDropDespawns();
	}

	@Test
	void reloadAnswersEachSender() throws Exception {
		// admin holds airdrop.reload and bob holds nothing; the last line comes from the console.
		String out = run("join admin 0 64 0 airdrop.reload", "join bob 0 64 0", "as admin airdropreload", "as bob airdropreload", "airdropreload");
		assertTrue(out.contains("[admin] [Aidrop] Reloaded the Aidropconfig!\n[bob] You do not have permission to do that!\n[Aidrop] Reloaded the Aidropconfig!"));
	}

	@Test
	void stopRemovesTheDrops() throws Exception {
		// Both drops are live at stop; their chests, the blocks under them and every data.yml key
		// must be gone.
		run("lightning world 9 64 9", "lightning world 19 64 9", "stop");
		assertEquals(Material.AIR, block(19, 65, 9).getType());
		assertEquals(Material.AIR, block(19, 64, 9).getType());
		assertTrue(file("data.yml").getKeys(false).isEmpty());
	}

	@Test
	void joinTellsTheAdminsOfAnUpdate() throws Exception {
		// A file URL serves the version, so no HTTP server is needed; URL.openStream reads it like
		// a web reply.
		File spigot = new File(root, "version");
		Files.writeString(spigot.toPath(), "2.0");
		String before = System.setProperty("airdrop.update-url", spigot.toURI().toString());
		try {
			// A fresh server makes the enable-time check read 2.0, which must count as newer than
			// the part's own version.
			server = null;
			String out = run("join admin 0 64 0 airdrop.admin", "join bob 0 64 0");
			assertTrue(out.contains("[admin] [Airdrop] There is a new update available!\n[admin] https://www.spigotmc.org/resources/airdrops-on-lightning-strike-1-15-2.77666"));
			assertFalse(out.contains("[bob]"));
		} finally {
			System.setProperty("airdrop.update-url", before);
		}
	}
}
