/*
 * Drops one extra item when a hostile mob dies from a player's hit. onEntityDeath first filters by
 * entity type, then requires the last damage cause to be an entity hit whose damager is a Player,
 * then rolls against the percent held by the plugin. Only when all three checks pass does it pick
 * the item ID for that mob from the plugin's getters and drop a single item where the mob died.
 * The ID and percent are fetched from the plugin on every death, so a value changed by a command
 * applies from the next kill on.
 */
package me.nortadex.MonsterDeathPrize;

import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Monster;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.inventory.ItemStack;

public class MonsterDeathListener extends EntityListener {

    /**
     * Source of the drop percent and item IDs; set once by the constructor and read on every death
     * event.
     */
    public MonsterDeathPrize plugin;
    /**
     * Shares the server's "Minecraft" logger, so each drop adds one info line to the server log.
     */
    Logger log = Logger.getLogger("Minecraft");
    
    public MonsterDeathListener(MonsterDeathPrize instance) {
        plugin = instance;
    }
    
    /**
     * Runs for each entity death once the plugin registers this listener. It returns early on any
     * failed check, and otherwise drops at most one item, because the type branches below form a
     * single else-if chain.
     */
    public void onEntityDeath(EntityDeathEvent event) {
    	// Only these types get past this check. Blaze and Silverfish count as a Monster here.
    	if ( event.getEntity() instanceof Monster ||
    		 event.getEntity() instanceof Creeper ||
    		 event.getEntity() instanceof Skeleton ||
    		 event.getEntity() instanceof Zombie ||
    		 event.getEntity() instanceof CaveSpider ||
    		 event.getEntity() instanceof PigZombie ||
    		 event.getEntity() instanceof Ghast ||
    		 event.getEntity() instanceof Enderman ||
    		 event.getEntity() instanceof Slime ||
    		 event.getEntity() instanceof MagmaCube)
		{
    		// If this is null, or the damage came from a source that is not an entity, the
    		// instanceof test fails and the else branch returns without a drop.
    		EntityDamageEvent dEvent = event.getEntity().getLastDamageCause();
    		if ( dEvent instanceof EntityDamageByEntityEvent ) {
    			// Only a Player damager counts; if the damager is any other entity, such as a mob,
    			// the method returns here.
    			if ( ! (((EntityDamageByEntityEvent)dEvent).getDamager() instanceof Player) )
    				return;
    			// nextInt(100) yields 0..99, and the drop happens when the roll is below the
    			// percent. With 50, that is 50 of 100 values. With 100, it always drops; with 0, never.
    			if ( new Random().nextInt( 100 ) >= plugin.getGiftPercent() )
    				return;
    		} else {
    			return;
    		}
    	} else {
    		return;
    	}
                // Branch order matters where one Bukkit type extends another. MagmaCube is tested
                // before Slime, because a magma cube is also a Slime and would otherwise get the
                // slime gift. CaveSpider and PigZombie share the Spider and Zombie branches.
                if (event.getEntity() instanceof Creeper) {
                        log.info("MonsterDeathPrize has been notified of a Creeper death!");
                        // Each drop is an ItemStack of amount 1 whose type is the numeric item ID
                        // returned by the plugin getter.
                        event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getCreeperGift(), 1));
                } else if (event.getEntity() instanceof Skeleton) {
                        log.info("MonsterDeathPrize has been notified of a Skeleton death!");
                        event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getSkeletonGift(), 1));
                } else if (event.getEntity() instanceof Blaze) {
                        log.info("MonsterDeathPrize has been notified of a Blaze death!");
                        event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getBlazeGift(), 1));
                } else if (event.getEntity() instanceof MagmaCube) {
                	log.info("MonsterDeathPrize has been notified of a Magma Cube death!");
                    event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getMagmaCubeGift(), 1));
                } else if (event.getEntity() instanceof Slime) {
                	log.info("MonsterDeathPrize has been notified of a Slime death!");
                    // Reached only by slimes that are not magma cubes, since those took the branch
                    // above.
                    event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getSlimeGift(), 1));
                } else if (event.getEntity() instanceof Silverfish) {
                	log.info("MonsterDeathPrize has been notified of a Silverfish death!");
                    event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getSilverfishGift(), 1));
                } else if (event.getEntity() instanceof Spider ||
                		 event.getEntity() instanceof CaveSpider) {
                        log.info("MonsterDeathPrize has been notified of a Spider death!");
                        // A CaveSpider also lands here, so it is logged as a Spider death and gets
                        // the spider gift.
                        event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getSpiderGift(), 1));
                } else if (event.getEntity() instanceof Zombie || 
		                event.getEntity() instanceof PigZombie) {
	                log.info("MonsterDeathPrize has been notified of a Zombie death!");
	                // A PigZombie shares the zombie gift and the zombie log text.
	                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getZombieGift(), 1));
                } else if (event.getEntity() instanceof Ghast) {
	                log.info("MonsterDeathPrize has been notified of a Ghast death!");
	                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getGhastGift(), 1)); 
                } else if (event.getEntity() instanceof Enderman) {
	                // Last branch. An entity that passed the filter but matches none of these
	                // types gets no drop and no log line.
	                log.info("MonsterDeathPrize has been notified of a Enderman death!");
	                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(plugin.getEndermanGift(), 1));    	                	
                }
        }
    }
