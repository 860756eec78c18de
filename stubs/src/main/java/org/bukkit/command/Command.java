/* Stand-in for the Minecraft server's Bukkit API (see README): only what Airdrop calls. */
package org.bukkit.command;

/** The command that a sender runs; the plug-in reads its label. */
public class Command {
}
