package me.rik.Airdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A part loaded by the stand-in server from its classes, with airdrop-chance 100, driven by the server's typed lines. */
abstract class PartTest {
	@TempDir
	File root;
	Server server;
	String started;

	@BeforeEach
	void start() throws Exception {
		File config = new File(root, "plugins/Airdrop/config.yml");
		config.getParentFile().mkdirs();
		// Every strike drops only if the resource holds exactly airdrop-chance: 10; otherwise the
		// replace changes nothing.
		Files.writeString(config.toPath(), new String(getClass().getResourceAsStream("/config.yml").readAllBytes()).replace("airdrop-chance: 10", "airdrop-chance: 100"));
		started = run();
	}

	/** Plays the lines as the server's main does and returns what was printed, errors too; a new server first loads the plug-in and its update check logs its result. */
	String run(String... lines) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// After setOut, so errors go into the same buffer.
		System.setErr(System.out);
		try {
			if (server == null) {
				server = new Server(root);
				server.load(new File("target/classes"));
				// Waits, with no limit, for the update check's logged result, so it does not land
				// in a later run's output.
				while (!printed.toString().contains("] [Airdrop] ")) {
					Thread.sleep(10);
				}
			}
			for (String line : lines) {
				if (line.equals("stop")) {
					// stop is handled here; every other line goes to the server.
					server.stop();
				} else {
					server.run(line);
				}
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	void joinBeforeTheUpdateCheckAnswersTellsNothing() throws Exception {
		// A port that is listened on but never answered keeps the check from finishing, so the
		// join comes first.
		try (ServerSocket spigot = new ServerSocket(0)) {
			String before = System.setProperty("airdrop.update-url", "http://localhost:" + spigot.getLocalPort() + "/");
			try {
				server = new Server(root);
				server.load(new File("target/classes"));
				// The server is already set, so run does not wait for the check's line.
				assertEquals("", run("join admin 0 64 0 *"));
			} finally {
				System.setProperty("airdrop.update-url", before);
			}
		}
	}

	Block block(int x, int y, int z) {
		return Bukkit.getWorld("world").getBlockAt(x, y, z);
	}

	/** A strike at 9 64 9 drops a chest that stands until despawn-time (300 s) has passed and then leaves no trace. */
	void assertLightningDropDespawns() throws Exception {
		// The chest still stands at 299 s; the next second despawns it.
		run("lightning world 9 64 9", "wait 299");
		assertEquals(Material.CHEST, block(9, 65, 9).getType());
		assertTrue(run("wait 1").contains("[Airdrop] Despawned aidrop at X:9.0 Y:65.0 Z:9.0"));
		assertEquals(Material.AIR, block(9, 65, 9).getType());
		assertEquals(Material.AIR, block(9, 64, 9).getType());
		assertFalse(file("data.yml").contains("world_loc_9-65-9"));
	}

	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(root, "plugins/Airdrop/" + name));
	}
}
