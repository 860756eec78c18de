/*
 * Tells players holding airdrop.admin, when they join, that an update is available, using the
 * result of the update check that Main starts and only when update-notify is enabled in the
 * config.
 */
package me.rik.Airdrop;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener{
	public Listeners(Main main) {
	}
	FileConfiguration config = Main.plugin.getConfig();
	// On join, tell admins about an available update.
    @EventHandler(priority = EventPriority.LOWEST)
	public void onJoin(PlayerJoinEvent event) {
    	// Refetched so a reload changes update-notify at once.
    	config = Main.plugin.getConfig();
    	if((event.getPlayer().hasPermission("airdrop.admin"))) {
            final Player p = event.getPlayer();
            
            // A null last result is skipped before requiresUpdate is called.
            if (UpdateChecker.get( ).getLastResult( ) != null && UpdateChecker.get( ).getLastResult( ).requiresUpdate( ) && config.getBoolean("update-notify") ) {
                p.sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &r&aThere is a new update available!"));
                p.sendMessage(org.bukkit.ChatColor.GREEN + "https://www.spigotmc.org/resources/airdrops-on-lightning-strike-1-15-2.77666");
            }
    	}
    	}

	}
