/*
 * Validates the URL argument of the sound commands and reports the result through the public
 * urlcheck field.
 */
package com.torderio.spouties;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Urlcheck
{

	
	 /**
	  * 1 after an accepted URL, 0 after a rejection.
	  */
	 public int urlcheck;

	    public boolean urlcheck(CommandSender sender, Command 
	    		command, String commandLabel, String[] args)
	    {
	        if(sender instanceof Player)

	    	{
	        	Player player = (Player) sender;
	        	if (args.length == 0) {
			                sender.sendMessage(ChatColor.RED + "Usage: /" + command.getName() + " URL");
			                urlcheck = 0;
			                	return true;
					} else {
						if (args[0].startsWith("http://") && args[0].endsWith(".ogg")) {
							urlcheck = 1;
							return false;
						} else {
					if (args[0].startsWith("http://") && args[0].endsWith(".wav")) {
						urlcheck = 1;
						return false;	
					} else {
					if (args[0].startsWith("http://") && args[0].endsWith(".midi")) {
						urlcheck = 1;
						return false;
					} else {
					if (args[0].startsWith("http://") && args[0].endsWith(".mp3")) {
						urlcheck = 1;
						return false;
					} else {
					sender.sendMessage(ChatColor.RED +
							"The link must start with http:// and finish with .mp3 .ogg .midi or .wav");
					urlcheck = 0;
					return true;
}}}}}
	        }
	        else {
		                // Non-players get no message, and the field keeps its previous value, 0 on
		                // a new instance.
		                return true;
	        }
}
}
