/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.command;

import org.bukkit.Server;

/** The console: what it is sent is printed. */
public class CommandSender {
	public void sendMessage(String message) {
		Server.print(message);
	}
}
