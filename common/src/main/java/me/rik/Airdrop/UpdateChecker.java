/*
 * Fetches the newest published version of a resource from a URL, off the server's thread, and
 * ranks it against the plug-in's own version. init must run before get() returns anything but
 * null, and each call to it replaces the shared instance. Each check completes its future with an
 * UpdateResult and also stores it in lastResult. That field stays null until a first check has
 * finished.
 */
package me.rik.Airdrop;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks Spigot for the newest version of the plug-in's resource and compares it with the plug-in's own.
 * The system property airdrop.update-url replaces Spigot's address.
 */
public class UpdateChecker {

	/**
	 * NEW_UPDATE means the fetched version is higher; UNRELEASED_VERSION means the plug-in's own
	 * version is higher.
	 */
	public enum UpdateReason {
		NEW_UPDATE, UP_TO_DATE, UNRELEASED_VERSION, COULD_NOT_CONNECT, UNSUPPORTED_VERSION_SCHEME
	}

	public static class UpdateResult {
		private final UpdateReason reason;
		private final String newestVersion;

		UpdateResult(UpdateReason reason, String newestVersion) {
			this.reason = reason;
			this.newestVersion = newestVersion;
		}

		public boolean requiresUpdate() {
			return reason == UpdateReason.NEW_UPDATE;
		}

		public UpdateReason getReason() {
			return reason;
		}

		public String getNewestVersion() {
			return newestVersion;
		}
	}

	private static UpdateChecker instance;
	private final JavaPlugin plugin;
	private final int resourceId;
	/**
	 * Written on the async thread and read from others; volatile makes the newest result visible
	 * to them.
	 */
	private volatile UpdateResult lastResult;

	private UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	public static UpdateChecker init(JavaPlugin plugin, int resourceId) {
		instance = new UpdateChecker(plugin, resourceId);
		return instance;
	}

	public static UpdateChecker get() {
		return instance;
	}

	public UpdateResult getLastResult() {
		return lastResult;
	}

	/** Checks off the server's thread; a failed check completes with its reason too. */
	public CompletableFuture<UpdateResult> requestUpdateCheck() {
		return CompletableFuture.supplyAsync(() -> {
			String current = plugin.getDescription().getVersion();
			String address = System.getProperty("airdrop.update-url", "https://api.spigotmc.org/legacy/update.php?resource=" + resourceId);
			UpdateResult result;
			// A MalformedURLException from a bad address is an IOException too, so it also yields
			// COULD_NOT_CONNECT.
			try (InputStream in = new URL(address).openStream()) {
				// trim drops a trailing newline. An empty reply splits into one empty part, which
				// fails parsing and gives UNSUPPORTED_VERSION_SCHEME.
				String newest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				int comparison = compare(newest, current);
				result = new UpdateResult(comparison > 0 ? UpdateReason.NEW_UPDATE : comparison == 0 ? UpdateReason.UP_TO_DATE : UpdateReason.UNRELEASED_VERSION, newest);
			} catch (IOException e) {
				// On failure newestVersion holds the plug-in's own version rather than null.
				result = new UpdateResult(UpdateReason.COULD_NOT_CONNECT, current);
			} catch (NumberFormatException e) {
				// Thrown for a non-numeric part in either version, such as the x in 1.x, since
				// compare parses both.
				result = new UpdateResult(UpdateReason.UNSUPPORTED_VERSION_SCHEME, current);
			}
			lastResult = result;
			return result;
		});
	}

	/** Compares two versions such as 1.2.10 part by part as numbers; a missing part counts as 0. */
	private static int compare(String version, String other) {
		// Example: 1.2.10 against 1.2.9 is equal for two parts, then 10 beats 9, so the result is
		// positive, where a string comparison would rank 1.2.9 higher. 1 against 1.0 pads the
		// missing part with 0 and gives 0.
		String[] parts = version.split("\\."), otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			int comparison = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0, i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
			if (comparison != 0) {
				return comparison;
			}
		}
		return 0;
	}
}
