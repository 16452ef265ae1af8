/*
 * Wraps one MySQL connection to the table jallatec, which holds one row per player, keyed by UUID,
 * with the player's name and five integer kill-count columns. setupDB must be called first: it
 * opens the connection and creates the table if it is absent, and every other method reads db.
 * onJoin creates rows, incrementMobKill, decrementKillCount and setKillCount change them, and
 * getKillCount and getTotalKillCount read them. A mob argument is placed into the SQL as a column
 * name, so callers pass one of the five column names. SQLExceptions are printed and swallowed, and
 * the methods then return defaults such as 0 or false.
 */
package jallatec.lidle;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jallatec.lidle.com.huskehhh.mysql.mysql.MySQL;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class MySQLManager {
    private final JallaTec jallaTec;
    private MySQL db;

    public MySQLManager(JallaTec jallaTec){
        this.jallaTec = jallaTec;
    }

    public void setupDB (String hostname, String port, String database, String username, String password){
        // The connection stays open in db until closeDB; every method below reuses it.
        db = new MySQL(hostname, port, database, username, password);

        try{
            db.openConnection();
            Statement statement = db.getConnection().createStatement();
            // uuid is UNIQUE, so a second insert for the same player fails; IF NOT EXISTS keeps
            // existing rows across restarts.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS jallatec(uuid varchar(100) UNIQUE, name varchar(100), zombieKills int, skeletonKills int, spiderKills int, creeperKills int, endermenKills int)");
            jallaTec.getLogger().info("Database enabled!");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void onJoin (Player player){
        String uuid = player.getUniqueId().toString();
        String name = player.getName();
        try {
            // All five counts start at 0; MySQL converts the quoted '0' to int for the int
            // columns.
            PreparedStatement statement = db.getConnection().prepareStatement("INSERT INTO jallatec (uuid, name, zombieKills, skeletonKills, spiderKills, creeperKills, endermenKills) VALUES(?, ?, '0', '0', '0', '0', '0')");
            statement.setString(1, uuid);
            statement.setString(2, name);
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public boolean searchUUID (Player player){
        String uuid = player.getUniqueId().toString();
        try {
            Statement statement = db.getConnection().createStatement();
            ResultSet rs = statement.executeQuery("SELECT * FROM jallatec WHERE uuid='" + uuid + "';");
            // Only the first row is examined, which is enough because uuid is UNIQUE.
            if(rs.next()) {
                if (rs.getString("uuid").equalsIgnoreCase(uuid)) {
                    return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void incrementMobKill (Player player, String mob){
        String uuid = player.getUniqueId().toString();
        try {
            Statement statement = db.getConnection().createStatement();
            ResultSet rs = statement.executeQuery("SELECT * FROM jallatec WHERE uuid='" + uuid + "';");
            if(rs.next()) {
                // Read and write are separate statements: a count of 7 is read, and 8 is written
                // back.
                int killCount = rs.getInt(mob);
                killCount += 1;
                statement.executeUpdate("UPDATE jallatec SET " + mob + "='" + killCount + "' WHERE uuid='" + uuid + "';");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void decrementKillCount (Player player, String mob){
        String uuid = player.getUniqueId().toString();
        try {
            Statement statement = db.getConnection().createStatement();
            ResultSet rs = statement.executeQuery("SELECT * FROM jallatec WHERE uuid='" + uuid + "';");
            if(rs.next()) {
                int killCount = rs.getInt(mob);
                // A fixed 100 is subtracted; redeem checks for at least 100 first, so 250 becomes
                // 150.
                killCount -= 100;
                statement.executeUpdate("UPDATE jallatec SET " + mob + "='" + killCount + "' WHERE uuid='" + uuid + "';");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getKillCount(Player player, String mob){
        String uuid = player.getUniqueId().toString();
        try{
            Statement statement = db.getConnection().createStatement();
            ResultSet rs = statement.executeQuery("SELECT * FROM jallatec WHERE uuid='" + uuid + "';");
            if(rs.next()){
                // Returns 0 when the player has no row, which redeem then reports as 100 kills
                // still needed.
                return rs.getInt(mob);
            }
        } catch(SQLException e){
            e.printStackTrace();
        }
        return 0;
    }

    public void getTotalKillCount(Player player){
        String uuid = player.getUniqueId().toString();
        try{
            Statement statement = db.getConnection().createStatement();
            ResultSet rs = statement.executeQuery("SELECT * FROM jallatec WHERE uuid='" + uuid + "';");
            // Sends nothing at all when the player has no row.
            if(rs.next()){
                int endermenKills = rs.getInt("endermenKills");
                int zombieKills = rs.getInt("zombieKills");
                int creeperKills = rs.getInt("creeperKills");
                int skeletonKills = rs.getInt("skeletonKills");
                int spiderKills = rs.getInt("spiderKills");
                player.sendMessage(ChatColor.GREEN + "Zombies: " + zombieKills);
                player.sendMessage(ChatColor.GREEN + "Skeletons: " + skeletonKills);
                player.sendMessage(ChatColor.GREEN + "Spiders: " + spiderKills);
                player.sendMessage(ChatColor.GREEN + "Creepers: " + creeperKills);
                player.sendMessage(ChatColor.GREEN + "Endermen: " + endermenKills);

            }


        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void setKillCount(Player player, String name, String mob, int killCount){
        try{
            // Matches on name, so it depends on the name stored when the row was created.
            PreparedStatement select = db.getConnection().prepareStatement("SELECT * FROM jallatec WHERE name=?");
            select.setString(1, name);
            ResultSet rs = select.executeQuery();
            if(rs.next()){
                // mob is always one of the fixed column names chosen by the command handler
                PreparedStatement update = db.getConnection().prepareStatement("UPDATE jallatec SET " + mob + "=? WHERE name=?");
                update.setInt(1, killCount);
                update.setString(2, name);
                update.executeUpdate();
                // The message shows the column name and value, e.g. "Set zombieKills for <name> to
                // 50!".
                player.sendMessage(ChatColor.GOLD + "Set " + mob + " for " + name + " to " + killCount + "!");
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    public void closeDB () {
        try {
            // Called from onDisable; afterwards db must be reopened with setupDB before any query.
            db.closeConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
