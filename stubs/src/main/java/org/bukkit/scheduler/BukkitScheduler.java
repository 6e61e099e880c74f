// Stand-in for the Bukkit server API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler
{
	int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	/**
	 * Runs on a timer thread here, not Bukkit's main thread.
	 */
	default int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
	{
		return scheduleAsyncRepeatingTask(plugin, task, delay, period);
	}

	void cancelTasks(Plugin plugin);
}
