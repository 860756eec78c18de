/* Stand-in for a Minecraft server (see README): loads a plug-in jar and plays the typed lines to it. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.weather.LightningStrikeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lines: lightning WORLD X Y Z [CAUSE], join PLAYER X Y Z [PERMISSION ...], look PLAYER X Y Z,
 * as PLAYER COMMAND [ARGS ...], setblock WORLD X Y Z MATERIAL, item WORLD X Y Z SLOT MATERIAL AMOUNT,
 * block WORLD X Y Z, wait SECONDS, stop; any other line is a console command.
 */
public class Server {
	private record Task(long due, long order, Runnable task) {
	}

	final Map<String, World> worlds = new HashMap<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	final CommandSender console = new CommandSender();
	private final File root;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingLong(Task::order));
	private long tick, order;

	/** A server whose plug-ins keep their data under root/plugins. */
	public Server(File root) {
		this.root = root;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.run(line);
		}
		server.stop();
	}

	/** What a player or the console is sent, without its colour codes. */
	public static synchronized void print(String text) {
		System.out.println(ChatColor.stripColor(text));
	}

	public File getWorldContainer() {
		return root;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void runTaskLater(Runnable task, long delay) {
		tasks.add(new Task(tick + delay, order++, task));
	}

	/** Loads the plug-in of a jar (or a folder of classes) by its plugin.yml's main class, and enables it. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			String main = new PluginDescriptionFile(in).getMain();
			JavaPlugin plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
			plugins.add(plugin);
			plugin.onEnable();
		}
	}

	/** Disables every plug-in. */
	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	/** The location in the named world at the three numbers from words[at]. */
	private static Location location(String world, String[] words, int at) {
		return new Location(Bukkit.getWorld(world), Double.parseDouble(words[at]), Double.parseDouble(words[at + 1]), Double.parseDouble(words[at + 2]));
	}

	/** Plays one typed line; an error in it is printed and the server goes on. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "" -> {
			}
			case "lightning" -> pluginManager.callEvent(new LightningStrikeEvent(Bukkit.getWorld(words[1]), new LightningStrike(location(words[1], words, 2)),
					words.length > 5 ? LightningStrikeEvent.Cause.valueOf(words[5]) : LightningStrikeEvent.Cause.WEATHER));
			case "join" -> {
				Player player = new Player(words[1], location("world", words, 2),
						new HashSet<>(Arrays.asList(words).subList(5, words.length)));
				players.put(words[1], player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			case "look" -> players.get(words[1]).lookAt(location("world", words, 2).getBlock());
			case "as" -> command(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
			case "setblock" -> location(words[1], words, 2).getBlock().setType(Material.valueOf(words[5]));
			case "item" -> ((Chest) location(words[1], words, 2).getBlock().getState()).getInventory().setItem(Integer.parseInt(words[5]),
					new ItemStack(Material.valueOf(words[6]), Integer.parseInt(words[7])));
			case "block" -> {
				Block block = location(words[1], words, 2).getBlock();
				BlockState state = block.getState();
				StringBuilder text = new StringBuilder().append(block.getType());
				if (state instanceof Chest chest) {
					text.append(chest.getCustomName() == null ? "" : " named \"" + chest.getCustomName() + '"');
					ItemStack[] items = chest.getInventory().getContents();
					for (int slot = 0; slot < items.length; slot++) {
						if (items[slot] != null) {
							text.append("\n  ").append(slot).append(": ").append(items[slot]);
						}
					}
				}
				print(text.toString());
			}
			case "wait" -> {
				long end = tick + Math.round(Double.parseDouble(words[1]) * 20);
				while (!tasks.isEmpty() && tasks.peek().due() <= end) {
					Task task = tasks.poll();
					tick = task.due();
					task.task().run();
				}
				tick = end;
			}
			default -> command(console, words);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Hands a command to the plug-in whose plugin.yml declares it; when it returns false, the sender gets the usage. */
	private void command(CommandSender sender, String[] words) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getCommands().containsKey(words[0].toLowerCase())) {
				if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage("/" + words[0]);
				}
				return;
			}
		}
		print("Unknown command: " + words[0]);
	}
}
