/*
 * Holds the per-mob item IDs and the drop percent that the death listener reads, loads them when
 * the plugin is enabled, and lets commands change them. onEnable registers the listener for entity
 * deaths, reads each value from the config with a default, then writes every value back and saves,
 * so the file lists all keys. onCommand takes one integer argument, stores it in the matching
 * field and config key, and saves at once. The listener reaches these values only through the
 * getters.
 */
package me.nortadex.MonsterDeathPrize;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MonsterDeathPrize extends JavaPlugin {

	/**
	 * Assigned in onEnable; the rest of the class calls getConfig() directly instead.
	 */
	protected FileConfiguration config;
	/**
	 * Built together with this plugin, but it only receives events after onEnable registers it.
	 */
	private final MonsterDeathListener deathListener = new MonsterDeathListener(this);

	/**
	 * Item IDs passed to ItemStack as the drop type, one field per mob kind.
	 */
	private int zombiegift;
	private int creepergift;
	private int spidergift;
	private int skeletongift;
	private int ghastgift;
	private int endermangift;
	private int blazegift;
	private int magmacubegift;
	/**
	 * Chance of a drop out of 100, compared with a roll from 0 to 99 in the listener.
	 */
	private int giftpercent;
	private int slimegift;
	private int silverfishgift;
	
	Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Returns false for each rejected input, which makes Bukkit show the command's usage text. It
	 * returns true only after a value has been stored and saved.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{

		// The permission check applies only to players; the console and other non-player senders
		// skip it.
		if (sender instanceof Player) {
			if (!sender.hasPermission("testplugin1.admin")) {
				return false;
			}
		}

		if (args.length != 1) {
			return false;
		}

		// A non-numeric argument becomes 0, which the range check below rejects, so bad text and
		// out-of-range numbers end the same way.
		int i;
		try {
			i = Integer.parseInt(args[0]);
		} catch (Throwable t) {
			i = 0;
		}

		// Every command shares this 1 to 382 bound, and setpercent narrows it further to 1 to 100.
		// For example, "0" or "500" returns false before any command name is checked.
		if ((i < 1) || (i > 382)) {
			return false;
		}
		
		if (cmd.getName().equalsIgnoreCase("setpercent")) {
			if (i > 100) { // 100 percent is the absolute max
				return false;
			}
			// Both the field and the config key are set, so the new percent holds right away and
			// again after a restart, when onEnable reads frequency.percent.
			giftpercent = i;
			getConfig().set("frequency.percent", giftpercent);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		// Each gift command below follows the same steps: set the field, mirror it to its gift
		// key, save, log.
		if (cmd.getName().equalsIgnoreCase("setzombiegift")) {
			zombiegift = i;
			getConfig().set("gift.zombie", zombiegift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}

		if (cmd.getName().equalsIgnoreCase("setcreepergift")) {
			creepergift = i;
			getConfig().set("gift.creeper", creepergift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("setspidergift")) {
			spidergift = i;
			getConfig().set("gift.spider", spidergift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("setskeletongift")) {
			skeletongift = i;
			getConfig().set("gift.skeleton", skeletongift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("setghastgift")) {
			ghastgift = i;
			getConfig().set("gift.ghast", ghastgift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}

		if (cmd.getName().equalsIgnoreCase("setendermangift")) {
			endermangift = i;
			getConfig().set("gift.enderman", endermangift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("setblazegift")) {
			blazegift = i;
			getConfig().set("gift.blaze", blazegift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("setmagmacubegift")) {
			magmacubegift = i;
			getConfig().set("gift.magmacube", magmacubegift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("setslimegift")) {
			slimegift = i;
			getConfig().set("gift.slime", slimegift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		
		if (cmd.getName().equalsIgnoreCase("setsilverfishgift")) {
			silverfishgift = i;
			getConfig().set("gift.silverfish", silverfishgift);
			saveConfig();
            log.info("MonsterDeathPrize value changed!");
			return true;
		}
		// A command name that matches none of the branches above falls through to false.
		return false;
	}
	
	public void onEnable() {
        log.info("MonsterDeathPrize has been enabled!");
        PluginManager pm = this.getServer().getPluginManager();

        // Registered through the Event.Type API at Normal priority; the fields are loaded right
        // after this.
        pm.registerEvent(Event.Type.ENTITY_DEATH, this.deathListener, Event.Priority.Normal, this);
        config = getConfig();

		// Each getInt supplies a default for a missing key. A fresh config therefore yields 1 for
		// the zombie gift and 50 for the percent.
		zombiegift = getConfig().getInt("gift.zombie", 1);
		spidergift = getConfig().getInt("gift.spider", 265);
		creepergift = getConfig().getInt("gift.creeper", 264);
		skeletongift = getConfig().getInt("gift.skeleton", 266);
		ghastgift = getConfig().getInt("gift.ghast", 266);
		endermangift = getConfig().getInt("gift.enderman", 266);
		blazegift = getConfig().getInt("gift.blaze", 265);
		magmacubegift = getConfig().getInt("gift.magmacube", 265);
		slimegift = getConfig().getInt("gift.slime", 265);
		silverfishgift = getConfig().getInt("gift.silverfish", 265);
		giftpercent = getConfig().getInt("frequency.percent", 50);
		// Writing the loaded values back and saving puts any defaulted keys into the file, where
		// they can be edited.
		getConfig().set("gift.zombie", zombiegift);
		getConfig().set("gift.spider", spidergift);
		getConfig().set("gift.creeper", creepergift);
		getConfig().set("gift.skeleton", skeletongift);
		getConfig().set("gift.ghast", ghastgift);
		getConfig().set("gift.enderman", endermangift);
		getConfig().set("gift.magmacube", magmacubegift);
		getConfig().set("gift.blaze", blazegift);
		getConfig().set("gift.slime", slimegift);
		getConfig().set("gift.silverfish", silverfishgift);
		getConfig().set("frequency.percent", giftpercent);
		saveConfig();
	}
	
	/**
	 * Values come either from a command (1 to 100) or straight from the config file, which
	 * onEnable reads without a range check.
	 */
	public int getGiftPercent() {
		return this.giftpercent;
	}
	
	/**
	 * Each gift getter returns the item ID for that mob's drop and is called at each death.
	 */
	public int getZombieGift() {
		return this.zombiegift;
	}
	
	public int getCreeperGift() {
		return this.creepergift;
	}
	
	public int getSpiderGift() {
		return this.spidergift;
	}
	
	public int getSkeletonGift() {
		return this.skeletongift;
	}
	
	public int getGhastGift() {
		return this.ghastgift;
	}
	
	public int getEndermanGift() {
		return this.endermangift;
	}
	
	public int getBlazeGift() {
		return this.blazegift;
	}
	
	public int getMagmaCubeGift() {
		return this.magmacubegift;
	}
	
	public int getSlimeGift() {
		return this.slimegift;
	}
	
	public int getSilverfishGift() {
		return this.silverfishgift;
	}
	
	 
	/**
	 * Only logs; every value was already saved when its command ran.
	 */
	public void onDisable() {
        log.info("MonsterDeathPrize has been disabled.");
	}

}
