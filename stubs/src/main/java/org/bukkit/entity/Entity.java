// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Bukkit's Entity declares many more methods than these three.
 */
public interface Entity {
	EntityDamageEvent getLastDamageCause();

	World getWorld();

	Location getLocation();
}
