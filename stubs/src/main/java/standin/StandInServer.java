// Stand-in for the server: loads the plug-ins, then hands them console lines and mob deaths.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private static final Location SPAWN = new Location(0, 64, 0);
	private final File folder;
	private final PrintStream out;
	private final World world;
	private final List<Plugin> plugins = new ArrayList<>();
	private final Map<String, Plugin> commandOwners = new HashMap<>();
	private final Map<String, String> usages = new HashMap<>();
	private final List<EntityListener> deathListeners = new ArrayList<>();
	private final Set<String> ops = new HashSet<>();

	public StandInServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// Unlike a Bukkit world, dropping an item here spawns no item entity and only prints its
		// id, amount and location.
		world = (location, item) -> out.println("Dropped item " + item.getTypeId() + " x" + item.getAmount() + " at " + location);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/** Runs in the server's folder: loads plugins/*.jar and reads the console from standard input. */
	public static void main(String[] args) throws Exception {
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		new StandInServer(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in)), jars == null ? new File[0] : jars);
	}

	/** Loads each plug-in (a jar or a folder of classes), enables them, reads console lines until "stop", disables them. */
	public void run(BufferedReader console, File... pluginFiles) throws Exception {
		for (File file : pluginFiles) {
			load(file);
		}
		for (Plugin plugin : plugins) {
			plugin.onEnable();
		}
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.isBlank()) {
					handle(line.trim().split("\\s+"));
				}
			} catch (RuntimeException e) {
				out.println("Error in '" + line + "': " + e);
			}
		}
		for (Plugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	@SuppressWarnings("unchecked")
	private void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this, new File(folder, "plugins/" + description.get("name")));
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		commands.forEach((name, properties) -> {
			commandOwners.put(name.toLowerCase(), plugin);
			usages.put(name.toLowerCase(), properties == null ? null : (String) properties.get("usage"));
		});
		plugins.add(plugin);
	}

	private void handle(String[] words) {
		switch (words[0]) {
			case "op" -> {
				// Operator status lives only in this set for the current run, while a Bukkit
				// server also writes it to its ops file.
				ops.add(words[1]);
				out.println("Opped " + words[1]);
			}
			case "as" -> command((Player) spawn(Player.class, words[1], null), Arrays.copyOfRange(words, 2, words.length));
			case "kill" -> kill(words);
			default -> command(permission -> true, words);
		}
	}

	private void command(CommandSender sender, String[] words) {
		String name = words[0].toLowerCase();
		Plugin plugin = commandOwners.get(name);
		if (plugin == null) {
			out.println("Unknown command: " + words[0]);
		} else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length)) && usages.get(name) != null) {
			out.println(usages.get(name).replace("<command>", words[0]));
		}
	}

	/** kill <Type> [<killer>]: the killer is an entity when the word names a type, else a player. */
	private void kill(String[] words) {
		Class<?> type = entityType(words[1]);
		if (type == null) {
			out.println("Unknown entity type: " + words[1]);
			return;
		}
		EntityDamageEvent cause = null;
		if (words.length > 2) {
			Class<?> killerType = entityType(words[2]);
			cause = new EntityDamageByEntityEvent(spawn(killerType == null ? Player.class : killerType, words[2], null));
		}
		EntityDeathEvent event = new EntityDeathEvent(spawn(type, words[1], cause));
		for (EntityListener listener : deathListeners) {
			listener.onEntityDeath(event);
		}
	}

	private static Class<?> entityType(String word) {
		try {
			Class<?> type = Class.forName("org.bukkit.entity." + word);
			return Entity.class.isAssignableFrom(type) ? type : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** An entity of the given type; a player among them has a permission only as an operator. */
	private Entity spawn(Class<?> type, String name, EntityDamageEvent lastDamageCause) {
		// Every spawned entity sits at the same fixed location, and any method not listed returns
		// the name word, not what a Bukkit entity would give.
		return (Entity) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> switch (method.getName()) {
			case "getWorld" -> world;
			case "getLocation" -> SPAWN;
			case "getLastDamageCause" -> lastDamageCause;
			case "hasPermission" -> ops.contains(name);
			default -> name;
		});
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		// Unlike Bukkit, which dispatches every event type in priority order, this keeps only
		// entity-death listeners and ignores the priority and plugin arguments.
		if (type == Event.Type.ENTITY_DEATH) {
			deathListeners.add((EntityListener) listener);
		}
	}
}
