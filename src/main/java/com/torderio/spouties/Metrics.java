/*
 * Posts usage reports for a plugin. The constructor loads PluginMetrics/config.properties beside
 * the plugin data folder, then fills in and saves any missing defaults. start then schedules a
 * repeating background POST to the configured url plus the plugin name, sending the stored random
 * guid, the plugin version and the online player count. When opt-out is true, start schedules
 * nothing and returns false.
 */
package com.torderio.spouties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

public class Metrics
{
	private final Plugin plugin;
	private final Properties settings = new Properties();

	public Metrics(Plugin plugin) throws IOException
	{
		this.plugin = plugin;
		File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			}
		}
		// Comparing sizes shows whether any default was added; only then is the file rewritten, so
		// a file that already has all three keys is never touched.
		int known = settings.size();
		settings.putIfAbsent("opt-out", "false");
		settings.putIfAbsent("guid", UUID.randomUUID().toString());
		settings.putIfAbsent("url", "http://localhost/report/");
		if (settings.size() > known) {
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				settings.store(out, "Usage statistics");
			}
		}
	}

	public boolean start()
	{
		if (Boolean.parseBoolean(settings.getProperty("opt-out"))) {
			return false;
		}
		// Delay 0 and period 12000 ticks: one report at once, then one every ten minutes at 20
		// ticks per second.
		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(settings.getProperty("url") + plugin.getDescription().getName()).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(("guid=" + URLEncoder.encode(settings.getProperty("guid"), "UTF-8")
								+ "&version=" + URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8")
								+ "&players=" + plugin.getServer().getOnlinePlayers().length).getBytes("UTF-8"));
					}
					connection.getResponseCode();
				} catch (IOException e) {
					// Dropped; the next report tries again.
				}
			}
		}, 0, 12000);
		return true;
	}
}
