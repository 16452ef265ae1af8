/*
 * Main Bukkit plugin class that tracks how many of five mob types each player has killed, stores
 * the counts in MySQL, and lets players trade them for experience bottles. onEnable writes default
 * connection settings into the config, reads them back, connects through MySQLManager, registers
 * permissions and creates EventHandlers, which records kills. onCommand serves three commands:
 * killcount lists the sender's counts, redeem trades 100 kills of one mob for 25 experience
 * bottles, and setkillcount overwrites a count for the sender or a named player. Mob names typed
 * by players are mapped here to fixed column names before reaching MySQLManager. onDisable closes
 * the connection.
 */
package jallatec.lidle;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class JallaTec extends JavaPlugin {
    /**
     * Built together with the plugin, but its db stays null until onEnable calls setupDB, so no
     * other MySQLManager method may run before that.
     */
    public MySQLManager mysql = new MySQLManager(this);
    /**
     * Connection settings read from config by initDatabaseArgs and then passed to setupDB.
     */
    private String hostname;
    private String port;
    private String database;
    private String username;
    private String password;

    public static final String PLUGIN_NAME = "Mob Killer";
    public static final String PLUGIN_VERSION = "v1.0";

    /**
     * Filled by initPermissions in the order killcount, redeem, setkillcount.
     */
    public List<Permission> permissions = new ArrayList<>();
    public static final int PERMISSION_AMOUNT = 3;
    public static final String SET_KILL_COUNT_PERMISSION = "jallatec.setkillcount";
    /**
     * The Permission objects are what onCommand passes to hasPermission; the string constants give
     * their node names.
     */
    private Permission setKillCountPermission = new Permission(SET_KILL_COUNT_PERMISSION);
    public static final String KILL_COUNT_PERMISSION = "jallatec.killcount";
    private Permission killCountPermission = new Permission(KILL_COUNT_PERMISSION);
    public static final String REDEEM_PERMISSION = "jallatec.redeem";
    private Permission redeemPermission = new Permission(REDEEM_PERMISSION);

    @Override
    public void onEnable(){
        getLogger().info(PLUGIN_NAME + " " + PLUGIN_VERSION +" is enabled!");

        // Order matters: defaults must be in the config before initDatabaseArgs reads it, and the
        // fields must be set before setupDB uses them.
        initConfig();
        initDatabaseArgs();
        mysql.setupDB(hostname, port, database, username, password);
        PluginManager pm = getServer().getPluginManager();
        initPermissions();
        for(int i = 0; i < 2; i++){
            pm.addPermission(permissions.get(i));
        }
        // Constructing the handler registers it, after the database is set up, so join and death
        // events find an open connection.
        new EventHandlers(this);
    }
    @Override
    public void onDisable(){
        getLogger().info(PLUGIN_NAME + " " + PLUGIN_VERSION +" is disabled!");
        // Releases the connection opened in onEnable.
        mysql.closeDB();
    }


    /**
     * Returning false lets Bukkit print the command's usage message, while true marks the command
     * as handled. Command names are compared case-insensitively.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if(sender instanceof Player){
            Player player = (Player) sender;
            // Needs the jallatec.killcount node; the counts are sent as chat messages by
            // getTotalKillCount, not returned.
            if(cmd.getName().equalsIgnoreCase("killcount") && player.hasPermission(killCountPermission))
            {
                mysql.getTotalKillCount(player);
                return true;
            }
            else if(cmd.getName().equalsIgnoreCase("killcount")){

                player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                return false;

            }
            // args[0] chooses the mob, matched case-insensitively; each branch below follows the
            // same check, deduct, reward pattern against its own column.
            if(cmd.getName().equalsIgnoreCase("redeem") && player.hasPermission(redeemPermission)){

                // With no mob named, false makes Bukkit show the usage.
                if (args.length == 0) {
                    return false;
                } else if (args[0].equalsIgnoreCase("zombie")) {
                    int killCount = mysql.getKillCount(player, "zombieKills");
                    // At least 100 kills are needed; decrementKillCount subtracts exactly 100, so
                    // 130 kills leave 30 after one redeem.
                    if (killCount >= 100) {
                        mysql.decrementKillCount(player, "zombieKills");
                        int exp = 25;
                        // The reward is a single stack of 25 experience bottles, added only after
                        // the count has been lowered.
                        player.getInventory().addItem(new ItemStack(Material.EXP_BOTTLE, exp));
                        player.sendMessage(ChatColor.GOLD + "Redeemed your reward!");
                        return true;
                    } else {
                        // For example, 64 kills gives a diff of 36.
                        int diff = 100 - killCount;
                        player.sendMessage(ChatColor.RED + "You need " + diff + " more kills!");
                        return false;
                    }
                } else if (args[0].equalsIgnoreCase("skeleton")) {
                    int killCount = mysql.getKillCount(player, "skeletonKills");

                    if (killCount >= 100) {
                        mysql.decrementKillCount(player, "skeletonKills");
                        int exp = 25;
                        player.getInventory().addItem(new ItemStack(Material.EXP_BOTTLE, exp));
                        player.sendMessage(ChatColor.GOLD + "Redeemed your reward!");
                        return true;
                    } else {
                        int diff = 100 - killCount;
                        player.sendMessage(ChatColor.RED + "You need " + diff + " more kills!");
                        return false;
                    }
                } else if (args[0].equalsIgnoreCase("spider")) {
                    int killCount = mysql.getKillCount(player, "spiderKills");

                    if (killCount >= 100) {
                        mysql.decrementKillCount(player, "spiderKills");
                        int exp = 25;
                        player.getInventory().addItem(new ItemStack(Material.EXP_BOTTLE, exp));
                        player.sendMessage(ChatColor.GOLD + "Redeemed your reward!");
                        return true;
                    } else {
                        int diff = 100 - killCount;
                        player.sendMessage(ChatColor.RED + "You need " + diff + " more kills!");
                        return false;
                    }
                } else if (args[0].equalsIgnoreCase("creeper")) {
                    int killCount = mysql.getKillCount(player, "creeperKills");

                    if (killCount >= 100) {
                        mysql.decrementKillCount(player, "creeperKills");
                        int exp = 25;
                        player.getInventory().addItem(new ItemStack(Material.EXP_BOTTLE, exp));
                        player.sendMessage(ChatColor.GOLD + "Redeemed your reward!");
                        return true;
                    } else {
                        int diff = 100 - killCount;
                        player.sendMessage(ChatColor.RED + "You need " + diff + " more kills!");
                        return false;
                    }
                } else if (args[0].equalsIgnoreCase("enderman")) {
                    // Players type "enderman", but the column is endermenKills.
                    int killCount = mysql.getKillCount(player, "endermenKills");

                    if (killCount >= 100) {
                        mysql.decrementKillCount(player, "endermenKills");
                        int exp = 25;
                        player.getInventory().addItem(new ItemStack(Material.EXP_BOTTLE, exp));
                        player.sendMessage(ChatColor.GOLD + "Redeemed your reward!");
                        return true;
                    } else {
                        int diff = 100 - killCount;
                        player.sendMessage(ChatColor.RED + "You need " + diff + " more kills!");
                        return false;
                    }
                }
            } else if(cmd.getName().equalsIgnoreCase("redeem")){
                player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                return false;
            }
            if(cmd.getName().equalsIgnoreCase("setkillcount") && player.hasPermission(setKillCountPermission)){

                // Accepts two arguments (mob and amount, applied to the sender) or three (player
                // name, mob and amount); any other count prints both forms and the mob list.
                if (args.length < 2 || args.length > 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /setkillcount <mobname> <kill amount>");
                    player.sendMessage(ChatColor.RED + "Usage: /setkillcount <playername> <mobname> <kill amount>");
                    player.sendMessage(ChatColor.RED + "Valid mob names: " + ChatColor.GREEN + "Skeleton, Zombie, Enderman, Spider, Creeper");
                    return false;
                }

                if (args.length == 2) {
                    // A non-integer amount returns false, so Bukkit shows the command's usage.
                    int killcount;
                    try {
                        // parseInt also accepts a leading minus, so "-5" is stored as -5.
                        killcount = Integer.parseInt(args[1]);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    if (args[0].equalsIgnoreCase("zombie")) {
                        // With two arguments the target is the sender's own name; setKillCount
                        // looks rows up by name, not UUID.
                        mysql.setKillCount(player, player.getName(), "zombieKills", killcount);
                        return true;
                    } else if (args[0].equalsIgnoreCase("skeleton")) {
                        mysql.setKillCount(player, player.getName(), "skeletonKills", killcount);
                        return true;
                    } else if (args[0].equalsIgnoreCase("spider")) {
                        mysql.setKillCount(player, player.getName(), "spiderKills", killcount);
                        return true;
                    } else if (args[0].equalsIgnoreCase("creeper")) {
                        mysql.setKillCount(player, player.getName(), "creeperKills", killcount);
                        return true;
                    } else if (args[0].equalsIgnoreCase("enderman")) {
                        mysql.setKillCount(player, player.getName(), "endermenKills", killcount);
                        return true;
                    } else {
                        player.sendMessage(ChatColor.RED + "Usage: /setkillcount <mobname> <kill amount>");
                        player.sendMessage(ChatColor.RED + "Usage: /setkillcount <playername> <mobname> <kill amount>");
                        player.sendMessage(ChatColor.RED + "Valid mob names: " + ChatColor.GREEN + "Skeleton, Zombie, Enderman, Spider, Creeper");
                        return false;
                    }
                } else if (args.length == 3) {
                    int killcount;
                    try {
                        // With three arguments the amount moves to args[2] and the mob to args[1].
                        killcount = Integer.parseInt(args[2]);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    if (args[1].equalsIgnoreCase("zombie")) {
                        // args[0] is passed as typed; if no stored row has that name, setKillCount
                        // changes nothing and sends no reply.
                        mysql.setKillCount(player, args[0], "zombieKills", killcount);
                        return true;
                    } else if (args[1].equalsIgnoreCase("skeleton")) {
                        mysql.setKillCount(player, args[0], "skeletonKills", killcount);
                        return true;
                    } else if (args[1].equalsIgnoreCase("spider")) {
                        mysql.setKillCount(player, args[0], "spiderKills", killcount);
                        return true;
                    } else if (args[1].equalsIgnoreCase("creeper")) {
                        mysql.setKillCount(player, args[0], "creeperKills", killcount);
                        return true;
                    } else if (args[1].equalsIgnoreCase("enderman")) {
                        mysql.setKillCount(player, args[0], "endermenKills", killcount);
                        return true;
                    } else {
                        player.sendMessage(ChatColor.RED + "Usage: /setkillcount <mobname> <kill amount>");
                        player.sendMessage(ChatColor.RED + "Usage: /setkillcount <playername> <mobname> <kill amount>");
                        player.sendMessage(ChatColor.RED + "Valid mob names: " + ChatColor.GREEN + "Skeleton, Zombie, Enderman, Spider, Creeper");
                        return false;
                    }
                }
            } else if(!player.hasPermission(setKillCountPermission)){
                player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                return false;
            }


        }
        else {
            // Console and command blocks get this reply, because every command needs a Player for
            // UUID and inventory.
            sender.sendMessage("Only players can use commands");
            return false;
        }
        return false;
    }

    /**
     * addDefault together with copyDefaults(true) makes saveConfig write any missing keys to the
     * config file while keeping values that are already set.
     */
    public void initConfig(){
        getConfig().addDefault("hostname", "127.0.0.1");
        getConfig().addDefault("port", "3306");
        getConfig().addDefault("database name", "database");
        getConfig().addDefault("username", "root");
        getConfig().addDefault("password", "root");
        getConfig().options().copyDefaults(true);
        saveConfig();
    }
    private void initDatabaseArgs(){
        hostname = getConfig().getString("hostname");
        port = getConfig().getString("port");
        // The key "database name" contains a space and must match the one used in initConfig.
        database = getConfig().getString("database name");
        username = getConfig().getString("username");
        password = getConfig().getString("password");
    }

    /**
     * The order here fixes the list indices: 0 is killcount, 1 is redeem and 2 is setkillcount.
     */
    public void initPermissions(){
        permissions.add(killCountPermission);
        permissions.add(redeemPermission);
        permissions.add(setKillCountPermission);
    }
}
