// Stand-in for the Minecraft server: loads the plug-in in plugin.yml, enables it and hands it the console's commands.
package standin;

import java.io.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, PluginLoader, BukkitScheduler
{
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	/**
	 * Each plugin's repeating tasks share one daemon Timer thread and run in turn, unlike Bukkit's
	 * async worker pool.
	 */
	private final Map<Plugin, Timer> tasks = new HashMap<>();
	private final Map<String, SpoutPlayer> players = new LinkedHashMap<>();
	private final Set<String> operators = new HashSet<>();
	private JavaPlugin plugin;
	private Map<?, ?> commands;
	private int lastTask;

	public StandInServer(File pluginsFolder, boolean withSpout) throws ReflectiveOperationException
	{
		Bukkit.setServer(this);
		if (withSpout) {
			plugins.put("Spout", new JavaPlugin() {});
		}
		Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		String name = (String) yml.get("name");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.initialize(this, this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(pluginsFolder, name));
		plugins.put(name, plugin);
		commands = (Map<?, ?>) yml.get("commands");
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		new StandInServer(new File("plugins"), !Arrays.asList(args).contains("--without-spout"))
				.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(BufferedReader console) throws IOException
	{
		for (String line; (line = console.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("op") && words.length == 2) {
				operators.add(words[1]);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				String name = words[1].substring(1);
				Player player = player(words[0]);
				if (commands.containsKey(name) && plugins.containsValue(plugin)) {
					plugin.onCommand(player, new Command(name), name, Arrays.copyOfRange(words, 2, words.length));
				} else {
					player.sendMessage("Unknown command");
				}
			}
		}
		for (Plugin plugin : plugins.values().toArray(new Plugin[0])) {
			disablePlugin(plugin);
		}
	}

	private SpoutPlayer player(final String name)
	{
		// A player goes online on first typing a line and never leaves; there are no joins or
		// quits.
		return players.computeIfAbsent(name, key -> new SpoutPlayer() {
			public String getName()
			{
				return name;
			}

			public boolean hasPermission(String permission)
			{
				// Ops hold every permission and others none; Bukkit's plugin.yml permission
				// defaults are not applied.
				return operators.contains(name);
			}

			public void sendMessage(String message)
			{
				System.out.println("[to " + name + "] " + message);
			}
		});
	}

	public PluginManager getPluginManager()
	{
		return this;
	}

	public BukkitScheduler getScheduler()
	{
		return this;
	}

	public Player[] getOnlinePlayers()
	{
		return players.values().toArray(new Player[0]);
	}

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public void disablePlugin(Plugin plugin)
	{
		((JavaPlugin) plugin).onDisable();
		cancelTasks(plugin);
		// After this, getPlugin returns null, while Bukkit keeps disabled plugins registered.
		plugins.values().remove(plugin);
	}

	public int scheduleAsyncRepeatingTask(Plugin plugin, final Runnable task, long delay, long period)
	{
		tasks.computeIfAbsent(plugin, key -> new Timer(true)).scheduleAtFixedRate(new TimerTask() {
			public void run()
			{
				task.run();
			}
		}, delay * 50, Math.max(period, 1) * 50);
		return ++lastTask;
	}

	public void cancelTasks(Plugin plugin)
	{
		Timer timer = tasks.remove(plugin);
		if (timer != null) {
			timer.cancel();
		}
	}
}
