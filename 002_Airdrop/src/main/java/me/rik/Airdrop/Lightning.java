/*
 * Turns some natural lightning strikes into timed loot drops. onLightningStrike filters by cause,
 * by world list and by a percentage roll. It then climbs from the strike point until checkair
 * finds two stacked air blocks, places a chest over glowstone, fills it with one of four fixed
 * loot sets and records its location in data.yml. A scheduled task later empties and removes the
 * chest, puts back the lower block and deletes the record. The data and config fields are shared
 * by the handler, that task and savedata.
 */
package me.rik.Airdrop;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.LightningStrikeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Lightning implements Listener {
	private final Main plugin;
	/**
	 * The initializers read the static Main.plugin, so it must be set before this class is
	 * constructed; the constructor then replaces config with the given plugin's config.
	 */
	FileConfiguration config = Main.plugin.getConfig();
    /**
     * Loaded once at construction; every later change is made in memory and written back through
     * savedata, so Main.onDisable, which rereads the file, sees current records.
     */
    FileConfiguration data = YamlConfiguration.loadConfiguration(new File(Main.plugin.getDataFolder(), "data.yml"));
	
	public Lightning(Main main) {
		this.plugin = main;
		this.config = main.getConfig();
	}	
	
	/**
	 * True only when both blocks are exactly Material.AIR; any other block, including other air
	 * materials such as CAVE_AIR, gives false.
	 */
	public boolean checkair(Location smiteloc, Location undersmite) {
		if(smiteloc.getBlock().getType().equals(Material.AIR)) {
			if(undersmite.getBlock().getType().equals(Material.AIR)) {
				return true;
			}}
		return false;
	}
	/**
	 * An IOException is printed and swallowed, so the file keeps its previous contents and the
	 * handler carries on.
	 */
	public void savedata() {
		try {
			data.save(new File(plugin.getDataFolder(), "data.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@EventHandler(priority = EventPriority.LOWEST)
	void onLightningStrike(LightningStrikeEvent event) {
		// Fetched again on each strike so values changed by the reload command take effect without
		// recreating the listener.
		config = plugin.getConfig();
		// Skip lightning strikes caused by a trident.
		if(event.getCause() != LightningStrikeEvent.Cause.TRIDENT) {
			// Check if lightning strike struck in enabled world.
			if((config.getStringList("enabledworlds").contains(event.getWorld().getName()))) {
				Random rand = new Random();
				final int chance = config.getInt("airdrop-chance");
				// nextInt(100) yields 0 to 99, so a spawn happens for airdrop-chance of those 100
				// values: with 25, rolls 0 to 24 spawn; 0 never spawns and 100 or more always
				// does.
				int chanceNumber = rand.nextInt(100) < chance ? 0 : 1;
				if(chanceNumber == 0) {
					// The chest goes one block above the strike point and the glowstone at the
					// strike point itself.
					Location smiteloc = event.getLightning().getLocation().add(0, 1, 0);
					Location undersmite =  event.getLightning().getLocation();
					// Move up until both blocks are air.
					while(true) {
						if(checkair(smiteloc, undersmite)) {
						
						// Coordinates are formatted with no decimals using DecimalFormat's
						// half-even rounding, e.g. world at (10.5, 65.0, -3.2) gives
						// world_loc_10-65--3; the despawn task rebuilds the same key to delete it.
						String dataname = smiteloc.getWorld().getName() + "_loc_" + (new DecimalFormat("#").format(smiteloc.getX())) + "-" + (new DecimalFormat("#").format(smiteloc.getY())) + "-" + (new DecimalFormat("#").format(smiteloc.getZ()));
						data.set(dataname, smiteloc);
						savedata();
						
						// Read after checkair succeeded, so this holds AIR, which the despawn task
						// puts back.
						Material beforeundersmite = undersmite.getBlock().getType();
						Block block = smiteloc.getBlock();
						smiteloc.getBlock().setType(Material.AIR);
						smiteloc.getBlock().setType(Material.CHEST);
						
						undersmite.getBlock().setType(Material.AIR);
						undersmite.getBlock().setType(Material.GLOWSTONE);
						if(config.getBoolean("consolesend-airdropspawn")) {
							System.out.println("[Airdrop] Spawned aidrop at X:" + (new DecimalFormat("#").format(smiteloc.getX())) + " Y:" + (new DecimalFormat("#").format(smiteloc.getY())) + " Z:" + (new DecimalFormat("#").format(smiteloc.getZ())));
						}
						
						// Initialize chest.
						Chest chest = (Chest) block.getState();
						chest.setCustomName(ChatColor.translateAlternateColorCodes('&', "          &k000&r &cAirDrop &r&k000"));
						// Pushes the custom name from the snapshot to the placed block; without it
						// the name is not applied.
						chest.update();
						Inventory chestinv = chest.getInventory();
						
						
						
						// Pick a random loot list for the airdrop.
						int listnumber = rand.nextInt(4);
						
						
						if(listnumber == 0) {
							ItemStack item1 = new ItemStack(Material.DIAMOND_SWORD,1);
							item1.addEnchantment(Enchantment.KNOCKBACK, 1);
							ItemStack item2 = new ItemStack(Material.HAY_BLOCK,3);
							ItemStack item3 = new ItemStack(Material.GOLD_ORE,1);
							ItemStack item4 = new ItemStack(Material.COAL_BLOCK,3);
							ItemStack item5 = new ItemStack(Material.IRON_PICKAXE,1);
							item5.addEnchantment(Enchantment.DIG_SPEED, 3);
							ItemStack item6 = new ItemStack(Material.ENDER_PEARL,2);
							
							chestinv.setItem(1, item1);
							chestinv.setItem(2, item2);
							chestinv.setItem(14, item3);
							chestinv.setItem(3, item4);
							chestinv.setItem(6, item5);
							chestinv.setItem(22, item6);
						}
						else if (listnumber == 1) {
							ItemStack item1 = new ItemStack(Material.EMERALD,4);
							ItemStack item2 = new ItemStack(Material.BOOKSHELF,3);
							ItemStack item3 = new ItemStack(Material.DIAMOND_SHOVEL,1);
							ItemStack item4 = new ItemStack(Material.DIAMOND_ORE,2);
							ItemStack item5 = new ItemStack(Material.GOLD_ORE,3);
							ItemStack item6 = new ItemStack(Material.ANVIL,1);
							
							chestinv.setItem(26, item1);
							chestinv.setItem(2, item2);
							chestinv.setItem(12, item3);
							chestinv.setItem(10, item4);
							chestinv.setItem(6, item5);
							chestinv.setItem(22, item6);
						}
						else if(listnumber == 2) {
							ItemStack item1 = new ItemStack(Material.GOLD_INGOT,4);
							ItemStack item2 = new ItemStack(Material.CLAY_BALL,22);
							ItemStack item3 = new ItemStack(Material.NAME_TAG,2);
							ItemStack item4 = new ItemStack(Material.IRON_AXE,1);
							item4.addEnchantment(Enchantment.DIG_SPEED, 2);
							ItemStack item5 = new ItemStack(Material.DIAMOND_ORE,2);
							ItemStack item6 = new ItemStack(Material.IRON_HELMET,1);
							
							chestinv.setItem(26, item1);
							chestinv.setItem(2, item2);
							chestinv.setItem(13, item3);
							chestinv.setItem(9,item4);
							chestinv.setItem(6, item5);
							chestinv.setItem(22, item6);
						}
						else if(listnumber == 3) {
							ItemStack item1 = new ItemStack(Material.DIAMOND_LEGGINGS,1);
							item1.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 2);
							ItemStack item2 = new ItemStack(Material.IRON_INGOT,22);
							ItemStack item3 = new ItemStack(Material.NAME_TAG,1);
							ItemStack item4 = new ItemStack(Material.ENDER_CHEST,1);
							ItemStack item5 = new ItemStack(Material.DIAMOND_ORE,1);
							ItemStack item6 = new ItemStack(Material.DIAMOND,2);
							
							chestinv.setItem(26, item1);
							chestinv.setItem(2, item2);
							chestinv.setItem(13, item3);
							chestinv.setItem(9,item4);
							chestinv.setItem(6, item5);
							chestinv.setItem(22, item6);
						}
						// Chest despawn timer.
						int despawntime = config.getInt("despawn-time");
						// The delay is despawn-time seconds times 20 ticks, e.g. 300 gives 6000
						// ticks; smiteloc is not moved after scheduling because the method returns
						// right after this.
						new BukkitRunnable() {
							public void run() {
								chestinv.clear();
								smiteloc.getBlock().setType(Material.AIR);
								undersmite.getBlock().setType(beforeundersmite);
								String datanamesearch = smiteloc.getWorld().getName() + "_loc_" + (new DecimalFormat("#").format(smiteloc.getX())) + "-" + (new DecimalFormat("#").format(smiteloc.getY())) + "-" + (new DecimalFormat("#").format(smiteloc.getZ()));
								data.set(datanamesearch, null);
								savedata();
								if(config.getBoolean("consolesend-airdropdespawn")) {
									System.out.println("[Airdrop] Despawned aidrop at X:" + smiteloc.getX() + " Y:" + smiteloc.getY() + " Z:" + smiteloc.getZ());
								}
							}
						}.runTaskLater(plugin, despawntime *20L);
						
						
						
						
						// Only players with airdrop.notify get notified. 
						for(Player player : Bukkit.getOnlinePlayers()) {
							// Only this permission gates the message; X and Z are rounded the same
							// way as the data key.
							if((player.hasPermission("airdrop.notify"))) {
								String loc = "&cAn Airdrop has landed at &6X:&6&l " + (new DecimalFormat("#").format(smiteloc.getX())) + " &r&6Z:&6&l " + (new DecimalFormat("#").format(smiteloc.getZ()));
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', loc));
							}
						}
						// Ends the climb loop after exactly one drop.
						return;
						}
					// Both locations move up together, keeping the chest spot directly above the
					// glowstone spot, until checkair passes.
					smiteloc.add(0, 1, 0);
					undersmite.add(0, 1, 0);
					checkair(smiteloc,undersmite);
					}
				}
			}
		}
	}
}
