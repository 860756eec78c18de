/*
 * Plugin entry point. onEnable publishes the instance through the static plugin field, which the
 * two listeners read while being constructed, writes the default config, registers the listeners
 * and starts an update check whose outcome is logged. onDisable removes every airdrop still
 * recorded in data.yml. onCommand handles the airdropreload command for players with
 * airdrop.reload and for the console.
 */
package me.rik.Airdrop;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	public static Main plugin;
	@Override
	public void onEnable() {
		// Must run before the listeners are created just below; their field initializers call
		// Main.plugin.getConfig() and would fail on null.
		Main.plugin = this;
		plugin.saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new Lightning(this), this);
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		Bukkit.getConsoleSender().sendMessage(org.bukkit.ChatColor.DARK_GREEN + "[Airdrop]" + org.bukkit.ChatColor.GREEN + " Thank you for using AirdropsLightningstrike");
		Bukkit.getConsoleSender().sendMessage(org.bukkit.ChatColor.DARK_GREEN + "[AIrdrop]" + org.bukkit.ChatColor.GREEN + " If you run into any issues please contact me via discord:" + org.bukkit.ChatColor.BOLD +" https://invite.example/support");
		
        // The callback runs when the check finishes; an available update returns early, otherwise
        // the reason picks the log line.
        UpdateChecker.init(this, 77666).requestUpdateCheck().whenComplete((result, exception) -> {
            if (result.requiresUpdate()) {
                getLogger().info(String.format(org.bukkit.ChatColor.GREEN + "There is an update available for" + org.bukkit.ChatColor.RED + " Airdrop" + org.bukkit.ChatColor.GREEN + ", %s , download it here: https://www.spigotmc.org/resources/airdrops-on-lightning-strike-1-15-2.77666", result.getNewestVersion()));
                return;
            }

            UpdateChecker.UpdateReason reason = result.getReason();
            if (reason == UpdateChecker.UpdateReason.UP_TO_DATE) {
                getLogger().info(String.format(org.bukkit.ChatColor.GOLD + "Your version of Aidrop (%s) is up to date!", result.getNewestVersion()));
            } else if (reason == UpdateChecker.UpdateReason.UNRELEASED_VERSION) {
                getLogger().info(String.format(org.bukkit.ChatColor.RED + "You are currently running a development build Airdrop (%s) this might be unstable.", result.getNewestVersion()));
            } else {
                getLogger().warning(org.bukkit.ChatColor.GOLD + "Could not check for a new version of Airdrop. Reason: " + reason);
            }
        });
	}
    @Override
    public void onDisable() {
    	// Read fresh from disk, so it holds only what Lightning has saved.
    	FileConfiguration data = YamlConfiguration.loadConfiguration(new File(Main.plugin.getDataFolder(), "data.yml"));
        plugin.saveDefaultConfig();
        
        // Keys are top level, matching the flat world_loc_X-Y-Z names written by Lightning.
        for (String key : data.getKeys(false)) {
            if (data.getLocation(key) != null)
            {
            	Location droploc = data.getLocation(key);
            	 
            	// If the chest is still there its inventory is emptied before the block is
            	// removed.
            	if(droploc.getBlock().getType().equals(Material.CHEST)) {
            	Chest chest = (Chest) droploc.getBlock().getState();
    			Inventory chestinv = chest.getInventory();
    		    chestinv.clear();
						
	    			droploc.getBlock().setType(Material.AIR);
	    			// Location.add changes droploc itself and returns it, so glowloc is the block
	    			// one below, where the glowstone was placed.
	    			Location glowloc = droploc.add(0,-1,0);
	    			glowloc.getBlock().setType(Material.AIR);
	    			
	    			data.set(key, null);
	    			
            	}
    			else {
    				// If the chest is gone, the recorded spot and the block below are still set to
    				// AIR, whatever they now hold.
    				droploc.getBlock().setType(Material.AIR);
	    			Location glowloc = droploc.add(0,-1,0);
	    			glowloc.getBlock().setType(Material.AIR);	    			
	    			data.set(key, null);
    			}
    			// Saved after each removed key, so the file reflects each removal as it happens.
    			try {
					data.save(new File(plugin.getDataFolder(), "data.yml"));
				} catch (IOException e) {
					e.printStackTrace();
				}
    			}
    		}
    	}
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Matches the alias typed, compared without case.
		if (label.equalsIgnoreCase("airdropreload")) {
            if (sender instanceof Player) {
            	Player player = (Player) sender;
            	if((player.hasPermission("airdrop.reload"))) {
					this.reloadConfig();
					player.sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', "&2&l[Aidrop]&r&a Reloaded the Aidropconfig!"));
					return true;	
				}
				else {
					// The text comes from the no-permission config entry, with & color codes
					// translated.
					player.sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("no-permission")));
					return true;
				}
            } else {
					// Non-player senders such as the console reload without a permission check.
					this.reloadConfig();
					Bukkit.getConsoleSender().sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', "&2&l[Aidrop]&r&a Reloaded the Aidropconfig!"));
					return true;
            }
		}
    	// Other commands are left unhandled.
    	return false;
	}
}
