// Stand-in for the Spout plug-in's API.
package org.getspout.spoutapi.sound;

import org.bukkit.plugin.Plugin;
import org.getspout.spoutapi.player.SpoutPlayer;

public interface SoundManager
{
	void playCustomMusic(Plugin plugin, SpoutPlayer player, String url, boolean notify);

	void playCustomSoundEffect(Plugin plugin, SpoutPlayer player, String url, boolean notify);

	void stopMusic(SpoutPlayer player, boolean resetTimer, int fadeOutTime);

	void playGlobalCustomMusic(Plugin plugin, String url, boolean notify);

	void playGlobalCustomSoundEffect(Plugin plugin, String url, boolean notify);
}
