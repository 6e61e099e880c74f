// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

public interface PluginLoader
{
	void disablePlugin(Plugin plugin);
}
