package de.gartefen.listeners;

import de.gartefen.TodoPlugin;
import de.gartefen.gui.TodoGUI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ChatListener implements Listener {

    private final TodoPlugin plugin;

    public ChatListener(TodoPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Outside create mode the chat event is left alone, which is why Bob's "Hallo" still shows
        // up for Alice in the tests.
        if (!plugin.getTaskManager().isPlayerInCreateMode(player.getUniqueId().toString())) {
            return;
        }

        event.setCancelled(true); // Niemand sonst sieht die Eingabe
        String message = event.getMessage();
        // Chat kommt asynchron, die Eingabe wird auf dem Server-Thread verarbeitet
        Bukkit.getScheduler().runTask(plugin, () -> new TodoGUI(plugin, player).handleChatInput(message));
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        String mode = plugin.getTaskManager().getPlayerCreateMode(event.getPlayer().getUniqueId().toString());
        String message = event.getMessage();

        // "/todo cancel" gehört zur Eingabe
        if (mode == null || !message.equalsIgnoreCase("/todo cancel")) {
            return;
        }

        event.setCancelled(true);
        new TodoGUI(plugin, event.getPlayer()).handleChatInput(message);
    }
}
