/*
 * On join, tells players with airdrop.admin about a new version when the update checker's last
 * result requires one and update-notify is true.
 */
package me.rik.Airdrop;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener {
public Listeners(Main main) {
}
/**
 * Read when the listener is built, so Main.plugin must already be set; onEnable assigns it before
 * registering this listener.
 */
FileConfiguration config = Main.plugin.getConfig();
@EventHandler(priority = EventPriority.NORMAL)
public void onJoin(PlayerJoinEvent event) {
	if (event.getPlayer().hasPermission("airdrop.admin")) {
		Player p = event.getPlayer();
if (UpdateChecker.get().getLastResult() != null && UpdateChecker.get().getLastResult().requiresUpdate() && config.getBoolean("update-notify")) {
    p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&l[Airdrop] &r&aThere is a new update available!"));
    p.sendMessage(ChatColor.GREEN + "https://www.spigotmc.org/resources/airdrops-on-lightning-strike-1-15-2.77666");
}
         } 
 }

}
