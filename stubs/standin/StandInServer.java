// Stand-in for a Minecraft server (stubs/, see README): loads the plug-in named by plugin.yml
// and is driven by console lines; what players are shown is printed, colour codes left out.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private record Registered(Class<?> eventType, Listener listener, Method method) {
    }

    private record Scheduled(long tick, Runnable task) implements BukkitTask {
    }

    private final File folder;
    private final PrintStream out;
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> known = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Scheduled> scheduled = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print("console", message); }
        public boolean hasPermission(String name) { return true; }
        public String getName() { return "CONSOLE"; }
    };
    private long tick;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."), new PrintStream(System.out, true, UTF_8));
        server.run(new BufferedReader(new InputStreamReader(System.in, UTF_8)));
    }

    // Starts the plug-in, runs each console line until "stop" or the end of input, then stops it
    @SuppressWarnings("unchecked")
    public void run(BufferedReader input) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command, new PluginCommand(command)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((node, permission) -> permissionDefaults.put(node, String.valueOf(permission.get("default"))));

        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) { out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), logger);
        plugin.onEnable();

        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            try {
                handle(line);
                runDueTasks();
            } catch (RuntimeException e) {
                out.println("[SEVERE] " + line + ": " + e);
                e.printStackTrace();
            }
        }
        plugin.onDisable();
    }

    private void handle(String line) {
        String[] words = line.split(" ", 3);
        if (line.isBlank()) {
            return;
        } else if (line.startsWith("/")) {
            dispatch(console, line);
        } else if (words[0].equals("join") && words.length > 1) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(UTF_8));
            online.put(words[1], known.computeIfAbsent(id, uuid -> new StandInPlayer(this, words[1], uuid)));
            out.println(words[1] + " joined the game");
        } else if (words[0].equals("op") && online.containsKey(words[1])) {
            online.get(words[1]).op = true;
        } else if (words[0].equals("perm") && words.length > 2 && online.containsKey(words[1])) {
            String[] permission = words[2].split(" ");
            online.get(words[1]).permissions.put(permission[0], Boolean.parseBoolean(permission[1]));
        } else if (online.containsKey(words[0]) && words.length > 1) {
            playerLine(online.get(words[0]), words[1], words.length > 2 ? words[2] : "");
        } else {
            out.println("Unknown player or console line: " + line);
        }
    }

    private void playerLine(StandInPlayer player, String action, String rest) {
        if (action.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, (action + " " + rest).trim());
            callEvent(event);
            if (!event.isCancelled()) {
                dispatch(player, event.getMessage());
            }
        } else if (action.equals("chat")) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, rest);
            callEvent(event);
            if (!event.isCancelled()) {
                online.values().forEach(p -> p.sendMessage("<" + player.getName() + "> " + event.getMessage()));
            }
        } else if (action.equals("click") && player.open != null) {
            String[] click = rest.split(" ");
            callEvent(new InventoryClickEvent(player.open, Integer.parseInt(click[0]), ClickType.valueOf(click[1])));
        } else {
            out.println("Cannot do that: " + player.getName() + " " + action + " " + rest);
        }
    }

    private void dispatch(CommandSender sender, String message) {
        String[] words = message.substring(1).split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /**
     * Runs every pending task before the next console line, one tick per pass, so a delay of 40
     * simply takes 40 quick passes, and tasks queued by tasks run too; a real server advances
     * about 20 ticks a second whatever is queued.
     */
    private void runDueTasks() {
        while (!scheduled.isEmpty()) {
            tick++;
            List<Runnable> due = new ArrayList<>();
            scheduled.removeIf(task -> task.tick() <= tick && due.add(task.task()));
            due.forEach(Runnable::run);
        }
    }

    void print(String who, String text) {
        println("[" + who + "] " + text);
    }

    void println(String text) {
        out.println(text.replaceAll("§.", ""));
    }

    boolean permissionDefault(String node, boolean op) {
        String value = permissionDefaults.getOrDefault(node, "op");
        // Only "true" and "op" grant: "not op" denies everyone here, though Bukkit gives it to
        // non-ops, while undeclared nodes count as op, as in Bukkit.
        return value.equals("true") || value.equals("op") && op;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped; Bukkit keeps it as the inventory's holder.
        return new StandInInventory(size, title);
    }

    @Override
    public Player getPlayer(String name) {
        // Exact names only, ignoring case; Bukkit's getPlayer(String) also accepts a name prefix,
        // picking the closest online match.
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.getOrDefault(id, new StandInPlayer(this, null, id));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned; Bukkit also finds a listener class's non-public
        // declared handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Registered(method.getParameterTypes()[0], listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order, with priority and ignoreCancelled never read, and a
        // handler's exception is thrown out instead of logged as Bukkit does.
        for (Registered handler : handlers) {
            if (handler.eventType().isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Scheduled next = new Scheduled(tick + Math.max(1, delay), task);
        scheduled.add(next);
        return next;
    }
}
