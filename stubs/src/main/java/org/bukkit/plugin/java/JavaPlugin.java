/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in: its description is the plugin.yml beside its classes, its data folder plugins/<name>/. */
public abstract class JavaPlugin {
	private final PluginDescriptionFile description;
	private FileConfiguration config;
	private Logger logger;

	protected JavaPlugin() {
		description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public File getDataFolder() {
		return new File(getServer().getWorldContainer(), "plugins/" + description.getName());
	}

	/** Copies the jar's file of that name into the data folder, unless it is there and not to be replaced. */
	public void saveResource(String name, boolean replace) {
		File file = new File(getDataFolder(), name);
		if (replace || !file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = getClass().getResourceAsStream("/" + name)) {
				Files.write(file.toPath(), in.readAllBytes());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	/** config.yml of the data folder; the jar's while there is none. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		File file = new File(getDataFolder(), "config.yml");
		config = new YamlConfiguration();
		try {
			config.load(file.exists() ? Files.newInputStream(file.toPath()) : getClass().getResourceAsStream("/config.yml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Logger getLogger() {
		if (logger == null) {
			logger = Logger.getAnonymousLogger();
			logger.setUseParentHandlers(false);
			logger.addHandler(new Handler() {
				@Override
				public void publish(LogRecord record) {
					Server.print("[" + record.getLevel() + "] [" + description.getName() + "] " + record.getMessage());
				}

				@Override
				public void flush() {
				}

				@Override
				public void close() {
				}
			});
		}
		return logger;
	}
}
