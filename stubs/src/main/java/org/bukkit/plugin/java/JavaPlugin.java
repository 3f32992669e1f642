// Stand-in for the Bukkit API: the server hands a plug-in its server and data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;

	public final void initialize(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public Server getServer() {
		return server;
	}

	/**
	 * Unlike Bukkit, no defaults come from a config.yml bundled in the plug-in; only the data
	 * folder's file is read.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			try {
				if (configFile.exists()) {
					config.load(configFile);
				}
			} catch (IOException e) {
				Logger.getLogger("Minecraft").severe("Could not load " + configFile + ": " + e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			configFile.getParentFile().mkdirs();
			getConfig().save(configFile);
		} catch (IOException e) {
			Logger.getLogger("Minecraft").severe("Could not save " + configFile + ": " + e);
		}
	}
}
