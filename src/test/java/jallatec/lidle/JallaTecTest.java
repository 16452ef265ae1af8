/*
 * Runs the compiled plugin from target/classes inside the stub Bukkit Server and checks its
 * effects on MariaDB through a second JDBC connection. Each test gets a fresh temporary server
 * folder whose config.yml sets only the port, so the plugin fills in the other settings. Each test
 * ends by sending stop, which calls the plugin's onDisable. Console lines go through run, which
 * returns only the output they produced, and counts reads a player's kill columns back from the
 * jallatec table. The table is dropped once before all tests, so rows persist across the class,
 * and each test uses its own player names.
 */
package jallatec.lidle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plugin as the stand-in server loads it, against the MariaDB that the README
 * describes: the plugin's default settings, on port 3307.
 */
class JallaTecTest {
    /**
     * The order matters: eachMobKillRaisesItsOwnCounterOfTheKiller kills the i-th mob i+1 times
     * and expects the counts in this order, which is also the column order in counts.
     */
    static final String[] MOBS = {"zombie", "skeleton", "spider", "creeper", "enderman"};
    static final String REDEEM_USAGE = "/redeem <zombie|skeleton|spider|creeper|enderman>\n";
    /**
     * Shared by all tests and opened on the same schema the plugin uses, so
     * disableClosesTheConnection counts it among the sessions too.
     */
    static Connection db;

    /**
     * JUnit gives each test a new empty folder, so the plugin's config.yml is written afresh every
     * time.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the server and players print; run clears it first so a result holds only
     * the lines it caused.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeAll
    static void dropTable() throws SQLException {
        db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3307/database", "root", "root");
        // Dropping only once, not before each test, means the first enable creates the table and
        // later tests find it already there with earlier players' rows.
        db.createStatement().executeUpdate("DROP TABLE IF EXISTS jallatec");
    }

    @BeforeEach
    void start() throws Exception {
        File config = new File(folder, "plugins/JallaTec/config.yml");
        config.getParentFile().mkdirs();
        // Only the port is given; enableWritesConfigMakesTableAndRegistersPermissions expects the
        // plugin to append hostname, database name, username and password after it, in that order.
        Files.writeString(config.toPath(), "port: '3307'\n");
        server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Loading also enables the plugin, so each test starts with its config saved and its table
        // in place.
        server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() throws Exception {
        // Stop calls the plugin's onDisable, which disableClosesTheConnection expects to close the
        // plugin's database connection.
        server.handle("stop");
    }

    String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Gives the five counts in MOBS order for each row with that name. No row gives an empty list
     * and two rows give ten values, so a list of exactly five proves there is one row.
     */
    List<Integer> counts(String name) throws SQLException {
        PreparedStatement select = db.prepareStatement("SELECT * FROM jallatec WHERE name=?");
        select.setString(1, name);
        ResultSet rs = select.executeQuery();
        List<Integer> counts = new ArrayList<>();
        while (rs.next()) {
            for (String column : new String[] {"zombieKills", "skeletonKills", "spiderKills", "creeperKills", "endermenKills"}) {
                counts.add(rs.getInt(column));
            }
        }
        return counts;
    }

    @Test
    void enableWritesConfigMakesTableAndRegistersPermissions() throws Exception {
        assertEquals("port: '3307'\nhostname: 127.0.0.1\ndatabase name: database\nusername: root\npassword: root\n",
                Files.readString(folder.toPath().resolve("plugins/JallaTec/config.yml")));
        // Querying the table proves that it exists, because a missing table makes the query throw
        // instead of returning no row.
        assertFalse(db.createStatement().executeQuery("SELECT * FROM jallatec WHERE name='nobody'").next());
        assertNotNull(server.getPluginManager().getPermission("jallatec.killcount"));
        assertNotNull(server.getPluginManager().getPermission("jallatec.redeem"));
    }

    @Test
    void onlyTheFirstJoinAddsARowWithZeroCounts() throws Exception {
        // A second row added by the rejoin would make counts return ten values instead of five.
        run("join ann", "quit ann", "join ann");
        assertEquals(List.of(0, 0, 0, 0, 0), counts("ann"));
    }

    @Test
    void joinAddsTheRowInTheConfiguredDatabase() throws Exception {
        db.createStatement().executeUpdate("CREATE DATABASE IF NOT EXISTS kills");
        db.createStatement().executeUpdate("DROP TABLE IF EXISTS kills.jallatec");
        // The server from start is stopped and replaced so that the plugin is enabled again with a
        // config naming the kills database.
        server.handle("stop");
        Files.writeString(folder.toPath().resolve("plugins/JallaTec/config.yml"), "port: '3307'\ndatabase name: kills\n");
        server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        run("join amy");
        assertTrue(db.createStatement().executeQuery("SELECT * FROM kills.jallatec WHERE name='amy'").next());
    }

    @Test
    void eachMobKillRaisesItsOwnCounterOfTheKiller() throws Exception {
        // Neither kill may count: the zombie has no killer, and a cow is not one of the five
        // tracked mobs.
        run("join ben", "kill zombie", "kill cow ben");
        for (int i = 0; i < MOBS.length; i++) {
            // k runs from 0 to i, so MOBS[i] dies i+1 times: the zombie once and the enderman five
            // times, giving 1, 2, 3, 4, 5.
            for (int k = 0; k <= i; k++) {
                run("kill " + MOBS[i] + " ben");
            }
        }
        assertEquals(List.of(1, 2, 3, 4, 5), counts("ben"));
    }

    @Test
    void killcountShowsTheFiveCounts() throws Exception {
        // Opping before the join makes cal an operator on joining, which both commands need here.
        run("op cal", "join cal", "kill spider cal", "cal /setkillcount creeper 4");
        assertEquals("[cal] §aZombies: 0\n[cal] §aSkeletons: 0\n[cal] §aSpiders: 1\n[cal] §aCreepers: 4\n[cal] §aEndermen: 0\n",
                run("cal /killcount"));
    }

    @Test
    void redeemTrades100KillsFor25BottlesAndRefusesFewerOrAnUnknownMob() throws Exception {
        // Zombie 130 covers one redeem of 100 and leaves 30. Skeleton 72 is 28 short, which is the
        // number the refusal reports.
        run("op dan", "join dan", "dan /setkillcount zombie 130", "dan /setkillcount skeleton 72");
        assertEquals("[dan] received 25 x EXP_BOTTLE\n[dan] §6Redeemed your reward!\n", run("dan /redeem zombie"));
        // The usage line after the refusal shows onCommand returned false, since the server prints
        // the plugin.yml usage only then.
        assertEquals("[dan] §cYou need 28 more kills!\n[dan] " + REDEEM_USAGE, run("dan /redeem skeleton"));
        assertEquals("[dan] " + REDEEM_USAGE, run("dan /redeem cow"));
        assertEquals("[dan] " + REDEEM_USAGE, run("dan /redeem"));
        assertEquals(List.of(30, 72, 0, 0, 0), counts("dan"));
    }

    @Test
    void setkillcountSetsOwnOrNamedPlayersCountAndShowsUsageOtherwise() throws Exception {
        // With two arguments the sender's own count is set; with three, the first names the
        // player.
        run("op eve", "join eve", "join fay", "eve /setkillcount spider 7", "eve /setkillcount fay creeper 9");
        assertEquals(List.of(0, 0, 7, 0, 0), counts("eve"));
        assertEquals(List.of(0, 0, 0, 9, 0), counts("fay"));
        String usage = "[eve] §cUsage: /setkillcount <mobname> <kill amount>\n"
                + "[eve] §cUsage: /setkillcount <playername> <mobname> <kill amount>\n"
                + "[eve] §cValid mob names: §aSkeleton, Zombie, Enderman, Spider, Creeper\n"
                + "[eve] /setkillcount [playername] <mobname> <kill amount>\n";
        // Too few arguments and an unknown mob, with or without a player name, all give the same
        // three plugin lines followed by the usage.
        assertEquals(usage, run("eve /setkillcount spider"));
        assertEquals(usage, run("eve /setkillcount cow 3"));
        assertEquals(usage, run("eve /setkillcount fay cow 3"));
    }

    @Test
    void eachCommandNeedsItsOwnPermissionAndTheConsoleIsRefused() throws Exception {
        // Gus is neither an operator nor granted anything, so redeem is refused. Hal holds only
        // jallatec.redeem and reaches the kill check with zero zombies, 100 short.
        assertEquals("[gus] §cYou don't have permission for this command!\n[gus] " + REDEEM_USAGE,
                run("join gus", "gus /redeem zombie"));
        assertEquals("[hal] §cYou need 100 more kills!\n[hal] " + REDEEM_USAGE,
                run("join hal", "grant hal jallatec.redeem", "hal /redeem zombie"));
        assertEquals("[ida] §6Set zombieKills for ida to 5!\n",
                run("join ida", "grant ida jallatec.setkillcount", "ida /setkillcount zombie 5"));
        // The console is refused, and since onCommand then returns false, the usage of /killcount
        // follows.
        assertEquals("[console] Only players can use commands\n[console] /killcount\n", run("/killcount"));
    }

    @Test
    void disableClosesTheConnection() throws Exception {
        // Both the plugin's connection and this class's db are counted, so one fewer is expected
        // after stop.
        int before = connections();
        server.handle("stop");
        // This polls up to 50 times, 100 ms apart (about 5 s), allowing for the process list to
        // lag behind the close.
        for (int i = 0; i < 50 && connections() != before - 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(before - 1, connections());
    }

    int connections() throws SQLException {
        // Only sessions whose current schema is 'database' are counted, so a connection to another
        // schema, such as kills, is left out.
        ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB='database'");
        rs.next();
        return rs.getInt(1);
    }
}
