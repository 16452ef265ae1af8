// Stand-in for the Bukkit server (no registry here serves it): it loads one plugin jar and reads
// console lines from standard input; see the README for the lines it takes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's own Server is an interface implemented by the server software. This one is a class that
 * loads one plugin and reads console lines, with only the listeners, permissions and commands that
 * plugin registers.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> online = new HashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final File folder;
    private final PrintStream out;
    private final CommandSender console;
    private JavaPlugin plugin;
    private Map<String, Map<String, Object>> commands;

    /** A server whose plugins/ folder is in folder, printing what it sends on out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.console = message -> out.println("[console] " + message);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Reads the jar's plugin.yml, creates its main class with the data folder plugins/<name>/ and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    /** Carries out one console line; returns false after stop. */
    public boolean handle(String line) throws Exception {
        if (line.isBlank()) {
            return true;
        }
        String[] words = line.trim().split("\\s+");
        if (words[0].startsWith("/")) {
            command(console, words, 0);
            return true;
        }
        if (words.length > 1 && words[1].startsWith("/")) {
            command(player(words[0]), words, 1);
            return true;
        }
        switch (words[0]) {
            case "join":
                Player player = new Player(words[1], out);
                player.setOp(operators.contains(words[1]));
                online.put(words[1], player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                online.remove(words[1]);
                break;
            case "op":
                operators.add(words[1]);
                if (online.containsKey(words[1])) {
                    online.get(words[1]).setOp(true);
                }
                break;
            case "grant":
                player(words[1]).grant(words[2]);
                break;
            case "kill":
                LivingEntity mob = mob(words[1]);
                if (words.length > 2) {
                    mob.setKiller(player(words[2]));
                }
                pluginManager.callEvent(new EntityDeathEvent(mob));
                break;
            case "stop":
                try {
                    plugin.onDisable();
                } catch (RuntimeException e) {
                    out.println("Error: " + e);
                }
                return false;
            default:
                out.println("Unknown console line: " + line);
        }
        return true;
    }

    private Player player(String name) {
        Player player = online.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static LivingEntity mob(String name) {
        switch (name.toLowerCase()) {
            case "zombie": return new Zombie();
            case "skeleton": return new Skeleton();
            case "spider": return new Spider();
            case "creeper": return new Creeper();
            case "enderman": return new Enderman();
            default: return new LivingEntity();
        }
    }

    /** Routes /label args to the plugin; when onCommand returns false the sender gets the usage. */
    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        String name = label.toLowerCase();
        // Only the command names in plugin.yml's commands map are found, matched after
        // lowercasing. Bukkit's command map also resolves aliases, which this stub ignores.
        if (!commands.containsKey(name)) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = Arrays.copyOfRange(words, at + 1, words.length);
        try {
            // The Command passed here carries only the lowercased name, while Bukkit passes the
            // plugin's PluginCommand with its usage, permission and aliases.
            if (!plugin.onCommand(sender, new Command(name), label, args)) {
                sender.sendMessage(String.valueOf(commands.get(name).get("usage")));
            }
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command: " + e);
        }
    }

    /** java -jar bukkit-stand-in.jar plugin.jar: reads console lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        boolean running = true;
        while (running) {
            String line = in.readLine();
            try {
                running = server.handle(line == null ? "stop" : line);
            } catch (Exception e) {
                System.out.println("Error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }
}
