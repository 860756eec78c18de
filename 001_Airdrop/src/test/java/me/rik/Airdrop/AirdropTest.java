/*
 * Exercises part 001's commands, lightning drops and update check by typing lines into the test
 * server through PartTest.run. It then checks the printed output, the world's blocks and the YAML
 * files under plugins/Airdrop. Each test starts from the config that PartTest.start writes, with
 * airdrop-chance raised to 100. Setting server to null makes the next run start a fresh server
 * over the same folder, so files, a changed config or a changed update address are read again.
 */
package me.rik.Airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Part 001's jobs through its Main as the stand-in server loads it. */
class AirdropTest extends PartTest {
	/**
	 * Puts a chest at 0 64 2 with five diamonds in slot 3 and joins admin with every permission
	 * ("*") facing it. It then saves the chest as gold, and the words after the name become the
	 * display name that later tests read back.
	 */
	String saveGold() throws Exception {
		return run("setblock world 0 64 2 CHEST", "item world 0 64 2 3 DIAMOND 5", "join admin 0 64 0 *", "look admin 0 64 2", "as admin adropsave gold Golden &6Drop");
	}

	@Test
	void enableWritesTheFilesAndThanks() throws Exception {
		for (String name : new String[] { "config.yml", "data.yml", "chestloot.yml" }) {
			assertTrue(new File(root, "plugins/Airdrop/" + name).exists(), name);
		}
		assertTrue(started.contains("[Airdrop] Thank you for using AirdropsLightningstrike"));
	}

	@Test
	void saveStoresTheLookedAtChest() throws Exception {
		// Only filled slots are stored, keyed by slot number: slot 3 holds the diamonds, and empty
		// slot 4 leaves no key.
		assertTrue(saveGold().contains("[admin] [Airdrop] Saved gold to the storage!"));
		assertEquals("Golden &6Drop", file("chestloot.yml").getString("loot.gold.displayname"));
		assertEquals("DIAMOND x5", file("chestloot.yml").getItemStack("loot.gold.3").toString());
		assertFalse(file("chestloot.yml").contains("loot.gold.4"));
		// A save with no display-name words gets the default name below, with its &-codes kept
		// untranslated in the file.
		run("as admin adropsave plain");
		assertEquals("          &k000&r &cAirDrop &r&k000", file("chestloot.yml").getString("loot.plain.displayname"));
	}

	@Test
	void saveRefusesWhatItCannotSave() throws Exception {
		saveGold();
		// Each line hits one refusal: a duplicate name, a missing name, bob without permissions,
		// the console (no "as" prefix), and admin looking at 0 64 9, where no chest stands.
		String out = run("as admin adropsave gold", "as admin adropsave", "join bob 0 64 0", "look bob 0 64 2", "as bob adropsave x", "adropsave x",
				"look admin 0 64 9", "as admin adropsave far");
		assertTrue(out.contains("You already have a chest named gold"));
		assertTrue(out.contains("You need to give the chest a name"));
		assertTrue(out.contains("[bob] You do not have permission to do that!"));
		assertTrue(out.contains("[Airdrop] Only players can run this command"));
		assertTrue(out.contains("[admin] [Airdrop] You need to look at a chest you want to save!"));
	}

	@Test
	void anUnreadableChestlootIsNotSavedOver() throws Exception {
		saveGold();
		File chestloot = new File(root, "plugins/Airdrop/chestloot.yml");
		// Appending an unclosed flow sequence makes the file unparsable YAML.
		Files.writeString(chestloot.toPath(), Files.readString(chestloot.toPath()) + "loot: [\n");
		String unreadable = Files.readString(chestloot.toPath());
		// A fresh server must load the broken file, and saving and then stopping must both leave
		// its bytes unchanged.
		server = null;
		saveGold();
		run("stop");
		assertEquals(unreadable, Files.readString(chestloot.toPath()));
	}

	@Test
	void listNumbersTheSavedChests() throws Exception {
		// The player is joined here because saveGold has not run yet; a later join under the same
		// name replaces the player.
		assertTrue(run("join admin 0 64 0 *", "as admin adroplist").contains("You have not saved any chests yet"));
		saveGold();
		run("as admin adropsave plain");
		// Numbering starts at 1 and follows save order.
		assertTrue(run("as admin adroplist").contains("List of all saved chests: \n[1] gold\n[2] plain"));
	}

	@Test
	void editPastesTheChestUnderThePlayerAndForgetsIt() throws Exception {
		saveGold();
		// editor stands at 5 65 5, so the pasted chest is expected one block lower, at 5 64 5.
		String out = run("join editor 5 65 5 airdrop.edit", "as editor adropedit", "as editor adropedit nope", "as editor adropedit gold");
		assertTrue(out.contains("Specify the name of the chest you want to edit"));
		assertTrue(out.contains("There is no chest named nope"));
		assertEquals("DIAMOND x5", ((Chest) block(5, 64, 5).getState()).getInventory().getContents()[3].toString());
		assertFalse(file("chestloot.yml").contains("loot.gold"));
	}

	@Test
	void deleteForgetsTheChest() throws Exception {
		saveGold();
		String out = run("as admin adropdel", "as admin adropdel nope", "as admin adropdel gold");
		assertTrue(out.contains("Specify the name of the chest you want to delete"));
		assertTrue(out.contains("There is no chest named nope"));
		assertTrue(out.contains("Deleted chest named gold"));
		assertFalse(file("chestloot.yml").contains("loot.gold"));
	}

	@Test
	void lightningDropsASavedChest() throws Exception {
		saveGold();
		// Glowstone already fills the strike spot, so the chest lands at Y 66 instead of the Y 65
		// that a strike on air gives, with glowstone expected just below it.
		String out = run("join watcher 0 64 0 airdrop.notify", "setblock world 9 64 9 GLOWSTONE", "lightning world 9 64 9");
		Chest chest = (Chest) block(9, 66, 9).getState();
		// The &6 in the saved name must be turned into a section-sign colour code on the placed
		// chest.
		assertEquals("Golden \u00a76Drop", chest.getCustomName());
		assertEquals("DIAMOND x5", chest.getInventory().getContents()[3].toString());
		assertEquals(Material.GLOWSTONE, block(9, 65, 9).getType());
		assertEquals(66, file("data.yml").getLocation("world_loc_9-66-9").getY());
		assertTrue(out.contains("[Airdrop] Spawned aidrop at X:9 Y:66 Z:9"));
		assertTrue(out.contains("[watcher] An Airdrop has landed at X: 9 Y: 66 Z: 9 in world"));
	}

	@Test
	void lightningDropsOnlyByTheRules() throws Exception {
		// With no chest saved, a strike only logs an error and points the admin to /adropsave.
		String out = run("join admin 0 64 0 airdrop.admin", "lightning world 0 64 0");
		assertTrue(out.contains("[Airdrop] ERROR Chestloot is null"));
		assertTrue(out.contains("[admin] [Airdrop] You have not set any items for the airdrops yet > /adropsave"));
		saveGold();
		// A TRIDENT cause, a COMMAND cause while prevent-otherthunder is true, and a strike in
		// another world must all drop nothing.
		run("lightning world 20 64 0 TRIDENT", "lightning world 30 64 0 COMMAND", "lightning nether 40 64 0");
		// At x = 40 this reads the overworld, so the nether strike is checked on its own below.
		for (int x = 20; x <= 40; x += 10) {
			assertEquals(Material.AIR, block(x, 65, 0).getType());
		}
		assertEquals(Material.AIR, Bukkit.getWorld("nether").getBlockAt(40, 65, 0).getType());
		File config = new File(root, "plugins/Airdrop/config.yml");
		// Turning prevent-otherthunder off, then restarting so the config is read again, lets the
		// same COMMAND strike drop.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("prevent-otherthunder: true", "prevent-otherthunder: false"));
		server = null;
		run("lightning world 30 64 0 COMMAND");
		assertEquals(Material.CHEST, block(30, 65, 0).getType());
	}

	@Test
	void despawnRemovesTheDrop() throws Exception {
		saveGold();
		assertLightningDropDespawns();
	}

	@Test
	void purgeRemovesEveryDrop() throws Exception {
		saveGold();
		// Two strikes give two drops; the purge must report both and leave data.yml with no keys.
		assertTrue(run("lightning world 9 64 9", "lightning world 19 64 9", "as admin adroppurgedrops").contains("[admin] [Airdrop] Removed 2 Airdrops"));
		assertEquals(Material.AIR, block(19, 65, 9).getType());
		assertTrue(file("data.yml").getKeys(false).isEmpty());
	}

	@Test
	void helpAndReload() throws Exception {
		// bob has no permissions, so both his help and his reload are refused; the last line comes
		// from the console.
		String out = run("join admin 0 64 0 *", "join bob 0 64 0", "as admin adrophelp", "as bob adrophelp", "as bob adropreload", "as admin adropreload", "adropreload");
		assertTrue(out.contains("[admin] ---[Airdrop]---\n  -adropsave Save a chest you are looking at"));
		assertTrue(out.contains("[bob] You do not have permission to do that!\n[bob] You do not have permission to do that!"));
		assertTrue(out.contains("[admin] [Aidrop] Reloaded the Aidropconfig, some changes will need a restart!"));
		// The leading newline pins this to the console's line, which has no player prefix and no
		// restart note.
		assertTrue(out.contains("\n[Aidrop] Reloaded the Aidropconfig!"));
	}

	@Test
	void stopRemovesTheDropsAndARestartKeepsTheChests() throws Exception {
		saveGold();
		assertTrue(run("lightning world 9 64 9", "stop").contains("[Airdrop] Removed 1 airdrops"));
		assertEquals(Material.AIR, block(9, 65, 9).getType());
		server = null;
		// A new server over the same folder still drops the gold loot, so chestloot.yml survived
		// the stop.
		run("lightning world 0 64 0");
		assertEquals("DIAMOND x5", ((Chest) block(0, 65, 0).getState()).getInventory().getContents()[3].toString());
	}

	@Test
	void updateCheckGivesEachReasonAndTellsTheAdmins() throws Exception {
		// A one-element array lets the handler lambda read each reply the loop below sets.
		String[] answer = { "1.0.1" };
		HttpServer spigot = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		spigot.createContext("/", exchange -> {
			// A length of 0 makes the body go out chunked, with no length sent ahead.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(answer[0].getBytes());
			exchange.close();
		});
		spigot.start();
		// setProperty returns the previous value, which finally restores.
		String before = System.setProperty("airdrop.update-url", "http://localhost:" + spigot.getAddress().getPort() + "/");
		try {
			// A fresh server runs its enable-time check against this address; run waits for the
			// check's log line, so the joins below see its result.
			server = null;
			String out = run("join admin 0 64 0 airdrop.admin", "join bob 0 64 0 airdrop.notify");
			// Only admin, holding airdrop.admin, hears of the 1.0.1 update; bob's airdrop.notify
			// is not enough.
			assertTrue(out.contains("[admin] [Airdrop] There is a new update available!\n[admin] https://www.spigotmc.org/resources/airdrops-on-lightning-strike-1-15-2.77666"));
			assertFalse(out.contains("[bob]"));
			// Each reply is paired with the reason it must give: 1 compares equal to the plug-in's
			// version, 0.9.10 lower, and the x in 1.x fails number parsing.
			for (String reply : new String[] { "1 UP_TO_DATE", "0.9.10 UNRELEASED_VERSION", "1.x UNSUPPORTED_VERSION_SCHEME" }) {
				answer[0] = reply.split(" ")[0];
				assertEquals(reply.split(" ")[1], UpdateChecker.get().requestUpdateCheck().get().getReason().name());
			}
			// With the HTTP server stopped, opening the address fails, which gives
			// COULD_NOT_CONNECT.
			spigot.stop(0);
			assertEquals(UpdateChecker.UpdateReason.COULD_NOT_CONNECT, UpdateChecker.get().requestUpdateCheck().get().getReason());
		} finally {
			spigot.stop(0);
			System.setProperty("airdrop.update-url", before);
		}
	}
}
