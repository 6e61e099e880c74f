/*
 * Bukkit plugin that lets players play, loop and stop custom music and sound effects from URLs,
 * for themselves or for the whole server, when the Spout plugin is present. onEnable starts
 * metrics, checks for Spout and writes the default config, or disables itself if Spout is missing.
 * onCommand dispatches by command name, checks a permission, validates the first argument through
 * Urlcheck, then calls Spout's SoundManager; every reply text comes from a config key. The static
 * start flag links playloop, play and stopmusic so that only one loop runs at a time.
 */
package com.torderio.spouties;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.fusesource.jansi.Ansi;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.getspout.spoutapi.sound.SoundManager;

public class Spouties extends JavaPlugin
{
	

	    /**
	     * Loop flag shared by every player: 0 when no loop is scheduled, set to 1 by playloop and
	     * back to 0 only by stopmusic; while it is 1, play and playloop refuse.
	     */
	    public static int start = 0;
	    public static final String _prefix =  Ansi.ansi().fg(Ansi.Color.CYAN).bold() + "[Spouties] "+  Ansi.ansi().fg(Ansi.Color.DEFAULT).bold() ;
	    /**
	     * Always null; it is the plugin argument handed to playCustomMusic by play and by the loop
	     * task, whereas the other sound calls pass this.
	     */
	    protected static final Plugin Plugin = null;
	    Server server;

	    public void onDisable()
	    {
	    }

	    public void onEnable()
	    {
	        server = getServer();
	        // Metrics failures are swallowed so enabling continues; the two console lines print
	        // only if start returns without throwing.
	        try {
    		    Metrics metrics = new Metrics(this);
    		    metrics.start();
    		    System.out.print(Ansi.ansi().fg(Ansi.Color.CYAN).bold().toString() + "[Spouties] " + Ansi.ansi().fg(Ansi.Color.DEFAULT).bold().toString() + "Activating Metrics");
    		    System.out.print(Ansi.ansi().fg(Ansi.Color.CYAN).bold().toString() + "[Spouties] " + Ansi.ansi().fg(Ansi.Color.DEFAULT).bold().toString() + "Crafted carefully by exampledev.");
    		} catch (IOException e) {
    		    // Failed to submit the stats :-(
    			
    		}
	        
	        
	        
	        
	        // Every sound command goes through SpoutManager, so without Spout the plugin prints a
	        // red console warning and disables itself.
	        if (getServer().getPluginManager().getPlugin("Spout") != null)
	        {
	        	
	        	
	        	
	            System.out.print(Ansi.ansi().fg(Ansi.Color.CYAN).bold().toString() + "[Spouties] "+  Ansi.ansi().fg(Ansi.Color.DEFAULT).bold().toString() + "Detecting Spout plugin, enabling Spouties");
	            // Writes the bundled config.yml to the data folder only when none exists, keeping
	            // any edited copy.
	            saveDefaultConfig();
	            System.out.print(Ansi.ansi().fg(Ansi.Color.CYAN).bold().toString() + "[Spouties] "+  Ansi.ansi().fg(Ansi.Color.DEFAULT).bold().toString() + "Reading Spouties config...");
	            System.out.print(Ansi.ansi().fg(Ansi.Color.CYAN).bold().toString() + "[Spouties] "+  Ansi.ansi().fg(Ansi.Color.DEFAULT).bold().toString() + "Spouties 0.2.1 was successfully activated");

	        }else{
	        	System.out.print(Ansi.ansi().fg(Ansi.Color.CYAN).bold().toString() + "[Spouties] "+  Ansi.ansi().fg(Ansi.Color.RED).bold().toString() + "Spouties require Spout plugin to work, please install it" + Ansi.ansi().fg(Ansi.Color.DEFAULT).bold().toString());
	            getPluginLoader().disablePlugin(this);
	        }
	    }

	    public boolean onCommand(CommandSender sender, Command command, String
	            commandLabel, final String [] args)
	    {
	        // Console and other non-player senders get no reply and reach return true, since every
	        // branch casts the sender to Player and SpoutPlayer.
	        if(sender instanceof Player)

	    	{
	        	Player player = (Player) sender;
	        if (command.getName().toLowerCase().equals("play"))
	        {
	            if(player.hasPermission("spouties.play"))
	            {   
	            	Urlcheck urlcheck = new Urlcheck();
	            	// Urlcheck sends its own usage or format error; only its urlcheck field, 1 for
	            	// an accepted URL, is read here, not its return value.
	            	urlcheck.urlcheck(sender, command, commandLabel, args);
	            	
	            	
	            	if (urlcheck.urlcheck == 1) {
	            		// A running loop blocks a one-off play; notify.play is passed as Spout's
	            		// notify flag.
	            		if (start == 0) {
	    	                SoundManager music = SpoutManager.getSoundManager();
	    	                music.playCustomMusic(Plugin, (SpoutPlayer) player, args[0], getConfig().getBoolean("notify.play"));
	    		            return true;
	                	} else {
	                		sender.sendMessage(ChatColor.RED + getConfig().getString("msg.loopalreadystarted"));
	                	}
	            	}
	            }
	            else {
	            	sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nopermplay"));

	            }
	        }
	        if (command.getName().toLowerCase().equals("playeffect"))
	        {
	            if(player.hasPermission("spouties.playeffect"))
	            {
	            	Urlcheck urlcheck = new Urlcheck();
	            	urlcheck.urlcheck(sender, command, commandLabel, args);
	            	
	            	if (urlcheck.urlcheck == 1) {
	                SoundManager music = SpoutManager.getSoundManager();
	                music.playCustomSoundEffect(this, (SpoutPlayer) player, args[0], getConfig().getBoolean("notify.playeffect"));
		            return true;
	            	}
	            }
	            else {
	            	sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nopermplayeffect"));

	            }
	        }
	        // Unlike the other branches, this matches the label the player typed rather than the
	        // registered command name, so an alias of stopmusic does not match.
	        if (commandLabel.equalsIgnoreCase("stopmusic")) 
	        {
	            if (player.hasPermission("spouties.stopmusic")) {
	                SoundManager music = SpoutManager.getSoundManager();
	                // Fades out over config.smoothstopmusic, then cancels every scheduled task of
	                // this plugin, which ends any playloop task, and clears start so a new loop
	                // can begin.
	                music.stopMusic((SpoutPlayer) player, true, getConfig().getInt("config.smoothstopmusic"));
	                Bukkit.getScheduler().cancelTasks(this);
	                start = 0;
                    sender.sendMessage(ChatColor.RED + getConfig().getString("msg.stopmusic"));
	            } else {
	                sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nopermstopmusic"));
	            }
	        }
	        if (command.getName().toLowerCase().equals("playglobal")){
                if (player.hasPermission("spouties.playglobal")){
                	Urlcheck urlcheck = new Urlcheck();
	            	urlcheck.urlcheck(sender, command, commandLabel, args);
	            	if (urlcheck.urlcheck == 1) { 
	                SoundManager music = SpoutManager.getSoundManager();
	                // Plays to all players, not just the sender, though the permission and URL are
	                // still checked against the sender.
	                music.playGlobalCustomMusic(this, args[0], getConfig().getBoolean("notify.playglobal"));
	                return true;
	            	}
                }else{
                	sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nopermplayglobal"));

                }
        }
        if (command.getName().toLowerCase().equals("playglobaleffect")){
            if (player.hasPermission("spouties.playglobaleffect")){
            	Urlcheck urlcheck = new Urlcheck();
            	urlcheck.urlcheck(sender, command, commandLabel, args);
            	if (urlcheck.urlcheck == 1) { 
                SoundManager music = SpoutManager.getSoundManager();
                music.playGlobalCustomSoundEffect(this, args[0], getConfig().getBoolean("notify.playglobaleffect"));
                return true;
            	}
            }else{
            	sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nopermplayglobaleffect"));

            }
        }
        if (command.getName().toLowerCase().equals("reloadspouties")){
        	if (player.hasPermission("spouties.reloadspouties")) {
            // Rereads config.yml from disk so edited messages and notify flags apply from the next
            // command.
            reloadConfig();
            sender.sendMessage(ChatColor.RED + getConfig().getString("msg.reload"));
           } else {
           	sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nopermreload"));
           	}
        	
         }
        
        if (command.getName().toLowerCase().equals("playloop"))
        {
            if(player.hasPermission("spouties.play"))
            {   
            	Urlcheck urlcheck = new Urlcheck();
            	urlcheck.urlcheck(sender, command, commandLabel, args);
            	if (urlcheck.urlcheck == 1) {
            		
                	// args[1] is the repeat interval in seconds; without it the loop is refused
                	// with msg.nolooptime.
                	if (args.length>1) {
                		
                		// One to eight digits, so signs, decimals, negatives and values that
                		// overflow parseInt or the tick period never reach it.
                		if (args[1].matches("[0-9]{1,8}")) {
                        	if (start == 0) {
        	                	// Set before scheduling so a second playloop, or a play, is
        	                	// rejected until stopmusic resets it.
        	                	start = 1;
        	                	sender.sendMessage(ChatColor.RED + getConfig().getString("msg.playloop"));
        	               		// At 20 ticks per second, 30 becomes 600 ticks; the eight-digit
        	               		// cap keeps the product at most 1999999980, below
        	               		// Integer.MAX_VALUE.
        	               		int i = Integer.parseInt(args[1]);
        	               		// seconds to ticks
        	               		i = i*20;
                	            // A delay of 0 plays on the next tick, then the task repeats every
                	            // i ticks on the main thread, replaying the same URL to the same
                	            // player without notification until the tasks are cancelled.
                	            getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                	            	
                	            @Override
                	            public void run() {
                	                SoundManager music = SpoutManager.getSoundManager();
                		              music.playCustomMusic(Plugin, (SpoutPlayer) player, args[0], false);
                		            }
                	            }, 0, i);
                	        }else {
                        		sender.sendMessage(ChatColor.RED + getConfig().getString("msg.loopalreadystarted"));
                        }
                	}else {
                		sender.sendMessage(ChatColor.RED + getConfig().getString("msg.wronglooptime"));
                	}
                	}else {
                		sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nolooptime"));
                	}	
                
            	}
            }
            else {
            	sender.sendMessage(ChatColor.RED + getConfig().getString("msg.nopermplay"));

            }


        }
	        }
	        // Every path ends here with true, so Bukkit never prints the command's usage text,
	        // even after a rejected URL.
	        return true;
        }
	    }
