package de.gartefen.commands;

import de.gartefen.TodoPlugin;
import de.gartefen.gui.TodoGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TodoCommand implements CommandExecutor {
    
    private final TodoPlugin plugin;
    
    public TodoCommand(TodoPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get a message; returning true keeps Bukkit from
        // printing the command's usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cDieser Befehl kann nur von Spielern ausgeführt werden!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (!player.hasPermission("todo.use")) {
            player.sendMessage("§cDu hast keine Berechtigung für diesen Befehl!");
            return true;
        }
        
        // Handle subcommands
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("cancel") || args[0].equalsIgnoreCase("skip")) {
                // The creation mode is keyed by the player's UUID string and is null when no
                // creation is in progress.
                String mode = plugin.getTaskManager().getPlayerCreateMode(player.getUniqueId().toString());
                if (args[0].equalsIgnoreCase("skip") && mode != null && mode.startsWith("description:")) {
                    new TodoGUI(plugin, player).handleChatInput("/todo skip"); // Beschreibung überspringen
                } else if (mode != null) {
                    // "cancel", or "skip" at the title step, ends creation. Unlike the chat path,
                    // this does not reopen the main menu.
                    plugin.getTaskManager().removePlayerFromCreateMode(player.getUniqueId().toString());
                    player.sendMessage("§c§lAbgebrochen! §7Aufgaben-Erstellung wurde abgebrochen.");
                }
                // With no creation in progress, these two arguments do nothing silently.
                return true;
            }
        }
        
        TodoGUI gui = new TodoGUI(plugin, player);
        gui.openMainMenu();
        
        return true;
    }
}
