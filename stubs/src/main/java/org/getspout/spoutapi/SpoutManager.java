// Stand-in for the Spout plug-in's API: it prints what it would tell each client to play or stop.
package org.getspout.spoutapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.getspout.spoutapi.sound.SoundManager;

public final class SpoutManager
{
	private static final SoundManager soundManager = new SoundManager()
	{
		private void tell(Player player, String what)
		{
			System.out.println("[Spout] " + player.getName() + ": " + what);
		}

		public void playCustomMusic(Plugin plugin, SpoutPlayer player, String url, boolean notify)
		{
			tell(player, "music " + url + " notify=" + notify);
		}

		public void playCustomSoundEffect(Plugin plugin, SpoutPlayer player, String url, boolean notify)
		{
			tell(player, "effect " + url + " notify=" + notify);
		}

		// resetTimer is ignored here, while Spout sends it to the client with the fade-out.
		public void stopMusic(SpoutPlayer player, boolean resetTimer, int fadeOutTime)
		{
			tell(player, "stop music, fade-out " + fadeOutTime + " ms");
		}

		public void playGlobalCustomMusic(Plugin plugin, String url, boolean notify)
		{
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				playCustomMusic(plugin, (SpoutPlayer) player, url, notify);
			}
		}

		public void playGlobalCustomSoundEffect(Plugin plugin, String url, boolean notify)
		{
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				playCustomSoundEffect(plugin, (SpoutPlayer) player, url, notify);
			}
		}
	};

	public static SoundManager getSoundManager()
	{
		return soundManager;
	}
}
