/*
 * Turns some lightning strikes into temporary loot chests. A strike passes when its cause and
 * world meet the config rules and a random roll under airdrop-chance succeeds. The code then
 * climbs to two stacked air blocks and places a chest over glowstone. It records the chest
 * position in the plugin's data store and fills the chest from a random template in chestloot. It
 * schedules a despawn task and tells permitted players. The despawn task and purgeDrops in Main
 * both find a drop through the same location key, built from the world name and rounded
 * coordinates.
 */
package me.rik.Airdrop;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.LightningStrikeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class Lightning implements Listener {
    private final Main plugin;
    FileConfiguration config;
    FileConfiguration data;
    FileConfiguration chestloot;
	/**
	 * Takes the plugin's config, data and chestloot references when built, so Main must load the
	 * data files before constructing this listener.
	 */
	public Lightning(Main main) {
		plugin = main;
		config = plugin.getConfig();
		data = plugin.data;
		chestloot = plugin.chestloot;
	}
	/**
	 * Returns true only when both the chest spot and the block below it are air; the strike
	 * handler climbs until this holds.
	 */
	public boolean checkair(Location smiteloc, Location undersmite) {
		if (smiteloc.getBlock().getType().equals(Material.AIR) && undersmite.getBlock().getType().equals(Material.AIR)){
		return true;
		}
		else {
			return false;
		}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onLightningStrike(LightningStrikeEvent e) {
		
	// Trident strikes never spawn a drop; any other cause passes if it is weather or
	// prevent-otherthunder is false, and the world must be listed in enabledworlds.
	if(e.getCause().equals(LightningStrikeEvent.Cause.TRIDENT)) {
	
	  }
     else if((e.getCause().equals(LightningStrikeEvent.Cause.WEATHER)||config.getBoolean ("prevent-otherthunder")==false)&&config.getStringList("enabledworlds").contains(e.getWorld().getName())) {
         Random rand = new Random();
    	int chance = config.getInt ("airdrop-chance");
        // nextInt(100) yields 0 to 99, so with airdrop-chance 25 the values 0 to 24 spawn a drop
        // (25 in 100); 100 or more always spawns and 0 or less never does.
        int chanceNumber=rand.nextInt(100)<chance ? 0 : 1;
     	if(chanceNumber==0) {	
     	     	// The chest goes one block above the strike point and the glowstone at the strike
     	     	// point; both positions move up together.
     	     	Location smiteloc = e.getLightning().getLocation().add(0,1,0);
     	     	Location undersmite = e.getLightning().getLocation();
     	     	// Move up until both the chest spot and the block below it are air
     	    	while(!checkair(smiteloc, undersmite)) {
     	    		
     	    		smiteloc.add(0, 1, 0);
     	    		undersmite.add(0, 1, 0);
     	    		checkair(smiteloc, undersmite);
     	    	}
		        // DecimalFormat("#") rounds to whole numbers, so world "world" at X 10, Y 65, Z -3
		        // gives the key "world_loc_10--3" style form "world_loc_10-65--3"; the despawn
		        // task rebuilds the same key from the same smiteloc.
		        String dataname = new StringBuilder().append(smiteloc.getWorld().getName()).append("_loc_").append(new DecimalFormat("#").format(smiteloc.getX())).append("-").append(new DecimalFormat("#").format(smiteloc.getY())).append("-").append(new DecimalFormat("#").format(smiteloc.getZ())).toString();
		        data.set(dataname, smiteloc);
		        plugin.saveData();
		        // Captured before the glowstone goes in, so the despawn task can put this block
		        // type back.
		        Material beforeundersmite = undersmite.getBlock().getType();
		        Block block = smiteloc.getBlock();
     	 	    smiteloc.getBlock().setType(Material.AIR);
		        smiteloc.getBlock().setType(Material.CHEST);
     	 	    undersmite.getBlock().setType(Material.AIR);
     	 	    undersmite.getBlock().setType(Material.GLOWSTONE);
     	 	    if(config.getBoolean ("consolesend-airdropspawn")) {
     	 	    System.out.println(new StringBuilder().append ("[Airdrop] Spawned aidrop at X:").append(new DecimalFormat("#").format(smiteloc.getX())).append(" Y:").append(new DecimalFormat("#").format(smiteloc.getY())).append(" Z:").append(new DecimalFormat("#").format(smiteloc.getZ())).toString());
     	 	    }
     	 	    // block was taken before the type change, but getState reads the block's current
     	 	    // type, which is now a chest, so the cast holds.
     	 	    BlockState state = block.getState();
     	 		Chest chest = (Chest) state;
     	 		Inventory chestinv = chest.getInventory();
     	 	    // Filling and the despawn task happen only when chestloot has at least one
     	 	    // template under loot; otherwise the chest stays placed, but its data entry lets
     	 	    // purgeDrops remove it later.
     	 	    if ((!(chestloot.getConfigurationSection("loot")==null))&&chestloot.getConfigurationSection("loot.").getKeys(false).size()>=1) {
     	 		
     	 		int chestamount = chestloot.getConfigurationSection("loot.").getKeys(false).size();
     	 		// Picks a template index in 0 to count minus 1; chestnames is built from the same
     	 		// key set, so the index is valid.
     	 		int listnumber = rand.nextInt(chestamount);
     	 		List<String> chestnames = chestloot.getConfigurationSection("loot").getKeys(false).stream().collect(Collectors.toList());
     	 		chest.setCustomName(ChatColor.translateAlternateColorCodes('&', chestloot.getString(new StringBuilder().append("loot.").append(chestnames.get(listnumber)).append(".displayname").toString())));
     	 		chest.update();
      	 	    // Slots 0 to 26 are copied from loot.<name>.<slot>; a slot with no saved item
      	 	    // yields null, which leaves it empty.
      	 	    for(int x = 0;x<27;x++){
      	            chestinv.setItem(x, chestloot.getItemStack(new StringBuilder().append("loot.").append(chestnames.get(listnumber)).append(".").append(x).toString()));  
      	  	        }
     	 	   
     	 	    
     	 	    int despawntime = config.getInt ("despawn-time");
     	// The delay is despawn-time seconds times 20 ticks, e.g. 300 gives 6000 ticks. The task
     	// empties the chest, removes it, restores the block below and deletes the data key so
     	// purgeDrops skips this drop.
     	new BukkitRunnable() {
     	@Override
     	public void run() {
      	chestinv.clear();
      	smiteloc.getBlock().setType(Material.AIR);
      	undersmite.getBlock().setType(beforeundersmite);
      	
  		String datanamesearch = new StringBuilder().append(smiteloc.getWorld().getName()).append("_loc_").append(new DecimalFormat("#").format(smiteloc.getX())).append("-").append(new DecimalFormat("#").format(smiteloc.getY())).append("-").append(new DecimalFormat("#").format(smiteloc.getZ())).toString();
		data.set(datanamesearch, null);
		plugin.saveData();
        plugin.saveChestloot();
        if(config.getBoolean ("consolesend-airdropdespawn")) {
        	System.out.println(new StringBuilder().append ("[Airdrop] Despawned aidrop at X:").append(smiteloc.getX()).append(" Y:").append(smiteloc.getY()).append(" Z:").append(smiteloc.getZ()).toString());
     	}
      	}
     	}.runTaskLater(plugin, (despawntime)*20L);
        // Each player with airdrop.notify gets airdrop-message with %xcord%, %ycord%, %zcord% and
        // %world% replaced by the rounded position and world name.
        for (@SuppressWarnings("deprecation")
		Player player : Bukkit.getOnlinePlayers()) {
        	if (player.hasPermission("airdrop.notify")) {
        		String xcord = new DecimalFormat("#").format(smiteloc.getX());
        		String zcord = new DecimalFormat("#").format(smiteloc.getZ());
        		String ycord = new DecimalFormat("#").format(smiteloc.getY());
     		    player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("airdrop-message").replace("%xcord%", xcord).replace("%zcord%", zcord).replace("%ycord%", ycord).replace("%world%", e.getWorld().getName())));
                   }
              }
     	 }
     	 else {
        	// Reached when no loot templates exist; the console and players with airdrop.admin are
        	// told to save one with /adropsave.
        	Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Airdrop] ERROR Chestloot is null");
        	for (Player adminp : Bukkit.getOnlinePlayers()) {
            	if (adminp.hasPermission("airdrop.admin")) {
          		    adminp.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &r&aYou have not set any items for the airdrops yet > &c/adropsave"));
          	}
        }
        }
     }
  }
    }
}
