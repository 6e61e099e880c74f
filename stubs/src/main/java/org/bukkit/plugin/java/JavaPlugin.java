// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.*;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin
{
	private PluginLoader loader;
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	public final void initialize(PluginLoader loader, Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.loader = loader;
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public PluginLoader getPluginLoader()
	{
		return loader;
	}

	public Server getServer()
	{
		return server;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	private InputStream resource()
	{
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}

	public void saveDefaultConfig()
	{
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			dataFolder.mkdirs();
			try (InputStream in = resource()) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public FileConfiguration getConfig()
	{
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Reads the data-folder file, or the bundled one only when that is absent; Bukkit also loads
	 * the bundled values as defaults.
	 */
	public void reloadConfig()
	{
		File file = new File(dataFolder, "config.yml");
		try (InputStream in = file.exists() ? new FileInputStream(file) : resource()) {
			config = new FileConfiguration((Map<?, ?>) new Yaml().load(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
