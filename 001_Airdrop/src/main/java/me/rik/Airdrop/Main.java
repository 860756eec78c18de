/*
 * Plugin entry point. On enable it loads data.yml, which holds placed drop locations, and
 * chestloot.yml, which holds loot templates under loot.<name>. It then registers the lightning and
 * join listeners and runs an update check. Commands save, edit, delete and list templates, reload
 * config.yml and purge drops. Writes go through saveData and saveChestloot, which refuse to write
 * a file that failed to load. On disable both files are reloaded and saved and the recorded drops
 * are removed.
 */
package me.rik.Airdrop;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Static handle assigned in onEnable; Listeners reads its config through it when constructed.
	 */
	public static Main plugin;
	public File dataFile;
	public File chestlootFile;
    public FileConfiguration data;
    public FileConfiguration chestloot;
    /**
     * dataRead and chestlootRead record whether the last load succeeded; the save methods check
     * them before writing.
     */
    public boolean dataRead;
    public boolean chestlootRead;
	@Override
	
	public void onEnable() {
	    // Loaded before the listeners are built because Lightning copies data and chestloot in its
	    // constructor.
	    createData();
	    createChestloot();
		// Must be set before new Listeners(this), whose field initializer calls
		// Main.plugin.getConfig().
		plugin = this;
    	// Writes the bundled config.yml only when none exists, so a server's own settings are
    	// kept.
    	plugin.saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new Lightning(this), this);
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GREEN + "[Airdrop]" + ChatColor.GREEN + " Thank you for using " + "AirdropsLightningstrike");
		Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GREEN + "[AIrdrop]" + ChatColor.GREEN + " If you run into any issues please contact me via discord:" + ChatColor.BOLD + " https://discord.example/airdrop");
		
		// The callback reports a required update and returns; otherwise it logs by reason: up to
		// date, unreleased version, or any other reason as a warning.
		UpdateChecker.init(this, 77666).requestUpdateCheck().whenComplete((result, exception) -> {
		    if (result.requiresUpdate()) {
		        this.getLogger().info(String.format(ChatColor.GREEN + "There is an update available for" + ChatColor.RED + " Airdrop" + ChatColor.GREEN + ", %s , download it here: https://www.spigotmc.org/resources/airdrops-on-lightning-strike-1-15-2.77666", result.getNewestVersion()));
		        
		        return;
		    }

		    UpdateChecker.UpdateReason reason = result.getReason();
		    if (reason == UpdateChecker.UpdateReason.UP_TO_DATE) {
		        this.getLogger().info(String.format(ChatColor.GOLD + "Your version of Aidrop (%s) is up to date!", result.getNewestVersion()));
		    } else if (reason == UpdateChecker.UpdateReason.UNRELEASED_VERSION) {
		        this.getLogger().info(String.format(ChatColor.RED + "You are currently running a development build Airdrop (%s) this might be unstable.", result.getNewestVersion()));
		    } else {
		        this.getLogger().warning(ChatColor.GOLD + "Could not check for a new version of Airdrop. Reason: " + reason);
		    }
		});
      
		
	}
	public FileConfiguration getData() {
		return this.data;
		}
	public FileConfiguration getChestloot() {
		return this.chestloot;
		}
	/**
	 * Copies the bundled data.yml when the file is missing, then loads it into a fresh
	 * YamlConfiguration; on a read or parse error dataRead is false, the stack trace is printed
	 * and data stays empty.
	 */
	public void createData() {
		this.dataFile = new File(getDataFolder(), "data.yml");
        if (!this.dataFile.exists()) {
            // The plugin folder may not exist yet on first start, so it is created before the
            // resource copy.
            this.dataFile.getParentFile().mkdirs();
            this.saveResource("data.yml", false);
         }
        this.data = new YamlConfiguration();
        try {
			this.data.load(dataFile);
			this.dataRead = true;
		} catch (IOException | InvalidConfigurationException e) {
		
			this.dataRead = false;
			e.printStackTrace();
		}
        
		}
	/**
	 * Same pattern as createData, for chestloot.yml and chestlootRead.
	 */
	public void createChestloot() {
		this.chestlootFile = new File(getDataFolder(), "chestloot.yml");
        if (!this.chestlootFile.exists()) {
            this.chestlootFile.getParentFile().mkdirs();
            this.saveResource("chestloot.yml", false);
         }
        this.chestloot = new YamlConfiguration();
        try {
			this.chestloot.load(chestlootFile);
			this.chestlootRead = true;
		} catch (IOException | InvalidConfigurationException e) {
		
			this.chestlootRead = false;
			e.printStackTrace();
		}
        
		}
	/**
	 * When chestloot.yml failed to load, this only logs, so the file on disk is not replaced by
	 * the empty in-memory copy; write errors are printed and otherwise ignored.
	 */
	public void saveChestloot() {
		if (!this.chestlootRead) {
			System.out.println("[Airdrop] chestloot.yml could not be read, so it is not saved over");
			return;
		}
        try {
			getChestloot().save(this.chestlootFile);
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}
	/**
	 * Same guard as saveChestloot, for data.yml.
	 */
	public void saveData() {
		if (!this.dataRead) {
			System.out.println("[Airdrop] data.yml could not be read, so it is not saved over");
			return;
		}
	    try {
			getData().save(this.dataFile);
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks top-level data keys and acts only on those holding a Location. Each drop has its
	 * position and the block below set to air, its key removed and the count raised, and data.yml
	 * saved. A chest has its inventory cleared first. Two recorded drops, one already broken by
	 * players, still return 2.
	 */
	public int purgeDrops() {
		int purgecount=0;
		for(String key:data.getKeys(false)) {
			if (data.getLocation(key)!=null) {
				
			Location droploc = data.getLocation(key); 
			if (droploc.getBlock().getType().equals(Material.CHEST)) {
			BlockState state = droploc.getBlock().getState();
			Chest chest = (Chest) state;
			Inventory chestinv = chest.getInventory();
     	    chestinv.clear();
		    droploc.getBlock().setType(Material.AIR);
		    // add changes droploc itself, so glowloc is the same object, now one block lower.
		    Location glowloc = droploc.add(0,-1,0);    
     	    glowloc.getBlock().setType(Material.AIR);
        	data.set(key, null);
			purgecount++;
			}
			else {
			    droploc.getBlock().setType(Material.AIR);
			    Location glowloc = droploc.add(0,-1,0);	    
		        glowloc.getBlock().setType(Material.AIR);
	        	data.set(key, null);
				purgecount++;
			}
			saveData();
			}
		}
        
		return	purgecount;
	}
	
	/**
	 * Reloads both files from disk and saves them, then removes the recorded drops through
	 * purgeDrops and logs how many.
	 */
	@Override
	public void onDisable() {
	    createData();
	    createChestloot();
	    saveData();
	    saveChestloot();
    	plugin.saveDefaultConfig();
	    System.out.println(new StringBuilder().append ("[Airdrop] Removed ").append(purgeDrops()).append(" airdrops").toString());
	}
	/**
	 * Dispatches on the label, ignoring case; every handled branch returns true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Players need airdrop.reload; the console can reload without a permission check.
		if(label.equalsIgnoreCase("adropreload")) {
			
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("airdrop.reload")) {
					reloadConfig();
       	    		player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Aidrop]&r&a Reloaded the Aidropconfig, some changes will need a restart!" )); 
					return true;	
				}
				else {
           	        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission" )));	
           	        return true;
				}
			}
			else {
				reloadConfig();
       	    	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Aidrop]&r&a Reloaded the Aidropconfig!" ));
				return true;
			}
		}
		if(label.equalsIgnoreCase("adropedit")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("airdrop.edit")) {
		        	    // A name must be given and loot.<name> must exist; otherwise the player
		        	    // gets a usage or not-found message.
		        	    if (args.length == 0) {
		        	     		player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &r&aSpecify the name of the chest you want to edit, &c/adropedit [NAME]")); 
		        	     		return true;
		        	     	}
		        	     	else if(!(chestloot.contains(new StringBuilder().append("loot.").append(args[0]).toString()))) {
		        	     		player.sendMessage(ChatColor.translateAlternateColorCodes('&', new StringBuilder().append("&2&l[Airdrop] &r&aThere is no chest named &c").append(args[0]).append("\n&aRun /adroplist for all saved chests").toString()));		
		        	     		return true;
		        	     	}
		                    // Turns the block under the player's feet into a chest, replacing
		                    // whatever was there, and copies slots 0 to 26 from the template;
		                    // slots with no saved item are set to null and stay empty.
		                    Location editchestloc = player.getLocation().add(0,-1,0);   	
				            editchestloc.getBlock().setType(Material.CHEST);
		    	     		BlockState editchestblockstate = editchestloc.getBlock().getState();
		    	     		Chest editchestblock = (Chest) editchestblockstate;
		    	     		Inventory editchestinv = editchestblock.getInventory();
		    	     		String chestname = args[0];
		            	    for(int x = 0;x<27;x++){
		            		ItemStack item = chestloot.getItemStack(new StringBuilder().append("loot.").append(chestname).append(".").append(x).toString());
		            		editchestinv.setItem(x, item);
		            	    }
		            	    // The template is deleted after pasting, so the chest must be saved
		            	    // again with /adropsave to keep it; until then lightning drops cannot
		            	    // use it.
		            	    chestloot.set(new StringBuilder().append("loot.").append(args[0]).toString(), null);
		                	player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &r&aChest pasted under you, remember to save it again with &c /adropsave [NAME]" )); 
		                	saveChestloot();
		                	return true;
		    	     	}
		    	       else {
	        	           player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission" )));	
	        	           return true;
				}	
					
			}
			else {
				System.out.println("[Airdrop] Only players can run this command");
				return true;
			}
		}
	     	    
	
		if(label.equalsIgnoreCase("adropsave")) {
		
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("airdrop.save")) {
					// The target is the block the player looks at within 4 blocks, and it must be
					// a chest.
					Block targetblock = player.getTargetBlockExact(4);
					if(targetblock!=null&&targetblock.getType().equals(Material.CHEST)) {
	        	     	if (args.length == 0) {
        	     		    player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Aidrop] &r&aYou need to give the chest a name and optionally a displayname, &c/adropsave [NAME] [DISPLAYNAME]" )); 
        	     		    return true;
        	     	     	 }
        	     	     	 else if((chestloot.contains(new StringBuilder().append("loot.").append(args[0]).toString()))) {
        	     		         player.sendMessage(ChatColor.translateAlternateColorCodes('&', new StringBuilder().append("&2&l[Airdrop] &r&aYou already have a chest named &c").append(args[0]).toString()));	
        	     		         return true;
        	     	     	 }
        	     	     	 else {
        	                 Chest chestblock = (Chest) (targetblock.getLocation().getBlock()).getState();	       
    		                 ItemStack[] chestinv = chestblock.getInventory().getContents();
    		                 String savename = args[0];
    		                 
    		                 // Words after the name are joined with spaces and the leading space
    		                 // is cut, e.g. args rare Big Loot give "Big Loot" as the display
    		                 // name.
    		                 if (args.length > 1) {
    		                 StringBuilder displayname = new StringBuilder(); 
    		                 for (int loopint = 1; loopint < args.length; loopint++) {
    	             		     displayname.append(" ").append(args[loopint]);
    	             	          }
    		                 displayname.delete(0,1);
    		                 chestloot.set(new StringBuilder().append("loot.").append(savename).append(".displayname").toString(), displayname.toString());
    		                 }
    		                 else {
    			             // Without a display name argument a preset display name with color
    			             // and format codes is stored.
    			             chestloot.set(new StringBuilder().append("loot.").append(savename).append(".displayname").toString(), "          &k000&r &cAirDrop &r&k000");
    		                 }
    	                	// Only slots 0 to 26 are read, and empty slots get no key, so readers
    	                	// get null for them; each stack is cloned so later changes to the
    	                	// chest do not alter the stored item.
    	                	for(int x = 0;x<27;x++){
    	             		if(chestinv[x]!=null) {
    	             			chestloot.set(new StringBuilder().append("loot.").append(savename).append(".").append(x).toString(), chestinv[x].clone()); 
    	             		}
    	             	}
    	                	saveChestloot();
    	                	player.sendMessage(ChatColor.translateAlternateColorCodes('&', new StringBuilder().append("&2&l[Airdrop] &r&aSaved &c").append(args[0]).append(" &ato the storage!").toString() )); 
    	                	return true;
        	     	     	 }
					}
					else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &r&aYou need to look at a chest you want to save!"));
						return true;
					}
				
			}
		else {
	          player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission" )));	
	          return true;
		}
	
		}
		else {
			System.out.println("[Airdrop] Only players can run this command");
			return true;
		}
		}
		
	    if(label.equalsIgnoreCase("adropdel")) {
		
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("airdrop.delete")) {
					if (args.length == 0) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &r&aSpecify the name of the chest you want to delete, &c/adropdel [NAME]")); 
						return true;
					}
					else if(!(chestloot.contains(new StringBuilder().append("loot.").append(args[0]).toString()))) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', new StringBuilder().append("&2&l[Airdrop] &r&aThere is no chest named &c").append(args[0]).toString()));		
						return true;
					}
						// Removing the whole loot.<name> section drops the display name and every
						// slot.
						chestloot.set(new StringBuilder().append("loot.").append(args[0]).toString(), null);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', new StringBuilder().append("&2&l[Airdrop] &r&aDeleted chest named &c").append(args[0]).toString()));
						saveChestloot();
						return true;
					}
				else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission" )));	
					return true;
				}

			}
			
			else {
				System.out.println("[Airdrop] Only players can run this command");
				return true;
			}
		}
			
        if(label.equalsIgnoreCase("adroplist")) {
			
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("airdrop.list")) {
						// No loot section at all means nothing has been saved yet.
						if ((chestloot.getConfigurationSection("loot")==null)) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &aYou have not saved any chests yet, &c/adropsave")); 
							return true;
						}
						else {
            			    String names = ""; 
            			    int chestcounter = 1;
             		        // Builds one numbered line per template, e.g. keys a and b give "[1]
             		        // a" and "[2] b" and leave chestcounter at 3.
             		        for(String chestname : chestloot.getConfigurationSection("loot").getKeys(false)){  
            			     names = new StringBuilder().append(names).append("&2&l[").append(chestcounter).append("]&c ").append(chestname).append("\n").toString();
             		         chestcounter++;	
            			    }
            		
                    		// chestcounter still at 1 means the loot section exists but holds no
                    		// templates, e.g. after all were deleted.
                    		if (chestcounter == 1) {
                    			
            			        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &aYou have not saved any chests yet, &c/adropsave")); 
            			        return true;
                    		}
                    		else {
            			    player.sendMessage(ChatColor.translateAlternateColorCodes('&', new StringBuilder().append("&2&l[Airdrop] &aList of all saved chests: \n&a").append(names).toString())); 
            			    return true;
                    		}
						}
			}
			else {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission" )));	
  			    return true;
			}
	}
			
			else {
				System.out.println("[Airdrop] Only players can run this command");
				return true;
			}
		}	
        // Only players enter this branch; from the console the label falls through and onCommand
        // returns false.
        if(label.equalsIgnoreCase("adroppurgedrops") && sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("airdrop.purgedrops")) {
					// Runs the same removal as shutdown and reports how many drops were removed.
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', new StringBuilder().append("&2&l[Airdrop] &aRemoved &c").append(purgeDrops()).append(" &aAirdrops").toString()));	
					return true;
        	    }
				else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission" )));	
					return true;
				}
		}	
        
        // Players need airdrop.help; the console only gets a players-only notice.
        if(label.equalsIgnoreCase("adrophelp")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("airdrop.help")) {
            	player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l---[Airdrop]---\n&f  &a-adropsave &7Save a chest you are looking at\n  &a-adropedit &7Edit a chest from your saved chests\n  &a-adropdel &7Delete a chest from your saved chests\n  &a-adroplist &7Get a list of your saved chests\n  &a-adropreload &7Reload the config\n  &a-adrophelp &7Get the help message(this)"));
            	return true;	
				}
				else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission" )));	
					return true;
				}
        	   
			}
			else {
				System.out.println("[Airdrop] Only players can run this command");
				return true;
			}
			
		}
		// Labels not handled above return false, which makes the server show the command's usage.
		return false;
		
	}
	}
