// Stand-in for the Spout plug-in's API.
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;

public interface SpoutPlayer extends Player
{
}
