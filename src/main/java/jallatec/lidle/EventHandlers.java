/*
 * Receives Bukkit player-join and entity-death events and passes them to the plugin's
 * MySQLManager. On join, a row is inserted only for a player whose UUID is not yet stored. Each of
 * the five death handlers receives every EntityDeathEvent, checks for its own mob type and a
 * player killer, and adds one to the matching count column, whose name must equal a column of the
 * jallatec table. The constructor registers the listener, so creating the object is enough to
 * activate it.
 */
package jallatec.lidle;

import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventHandlers implements Listener{
    JallaTec jallaTec;

    public EventHandlers(JallaTec plugin) {
        // Registration happens before jallaTec is set, but handlers only read jallaTec later, when
        // events fire.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.jallaTec = plugin;
    }
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e){
        Player player = e.getPlayer();
        // Checking first keeps a returning player from getting a second insert; uuid is UNIQUE, so
        // a duplicate insert would end in a printed SQLException.
        if(!jallaTec.mysql.searchUUID(player)){
            jallaTec.mysql.onJoin(player);
        }
    }
    @EventHandler
    public void onPlayerExit(PlayerQuitEvent e){

    }

    @EventHandler
    public void onZombieKill(EntityDeathEvent e) {
        LivingEntity entity = e.getEntity();
        // getKiller is null when no player caused the death, and instanceof on null is false, so
        // those deaths are ignored.
        Player killer = e.getEntity().getKiller();
        if(entity instanceof Zombie && killer instanceof Player){
            jallaTec.mysql.incrementMobKill(killer, "zombieKills");
        }
    }

    @EventHandler
    public void onSkeletonKill(EntityDeathEvent e) {
        LivingEntity entity = e.getEntity();
        Player killer = e.getEntity().getKiller();
        if(entity instanceof Skeleton && killer instanceof Player){
            jallaTec.mysql.incrementMobKill(killer, "skeletonKills");
        }
    }

    @EventHandler
    public void onSpiderKill(EntityDeathEvent e) {
        LivingEntity entity = e.getEntity();
        Player killer = e.getEntity().getKiller();
        if(entity instanceof Spider && killer instanceof Player){
            jallaTec.mysql.incrementMobKill(killer, "spiderKills");
        }
    }

    @EventHandler
    public void onCreeperKilled(EntityDeathEvent e) {
        LivingEntity entity = e.getEntity();
        Player killer = e.getEntity().getKiller();
        if(entity instanceof Creeper && killer instanceof Player){
            jallaTec.mysql.incrementMobKill(killer, "creeperKills");
        }
    }

    @EventHandler
    public void onEndermanKilled(EntityDeathEvent e) {
        LivingEntity entity = e.getEntity();
        Player killer = e.getEntity().getKiller();
        if(entity instanceof Enderman && killer instanceof Player){
            // The column is spelled endermenKills, matching the table created in setupDB.
            jallaTec.mysql.incrementMobKill(killer, "endermenKills");
        }
    }
}
