// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin
{
	File getDataFolder();

	Server getServer();

	PluginDescriptionFile getDescription();
}
