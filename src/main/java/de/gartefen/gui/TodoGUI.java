/*
 * Builds the six-row chest menus that list a player's tasks, all tasks, or tasks the player
 * created, plus a player-picker for assigning a task. It also drives a two-step chat dialog for
 * creating a task. The dialog's state is not kept in this object but in the task manager, as a
 * per-player mode string: "title", then "description:" followed by the entered title. So any new
 * instance for the same player can continue the dialog through handleChatInput. Each list menu
 * shows one page of up to 21 tasks, chosen by this instance's currentPage, above a navigation row
 * in slots 45–53.
 */
package de.gartefen.gui;

import de.gartefen.TodoPlugin;
import de.gartefen.models.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class TodoGUI {
    
    private final TodoPlugin plugin;
    private final Player player;
    /**
     * Zero-based; menu titles show it plus one. No upper bound is checked, so a page past the end
     * shows only the navigation row.
     */
    private int currentPage = 0;
    /**
     * Only slots 0–20 of the 45 above the navigation row hold tasks. For example, page index 1
     * shows list entries 21–41.
     */
    public static final int TASKS_PER_PAGE = 21;
    
    public TodoGUI(TodoPlugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }
    
    public void openMainMenu() {
        List<Task> playerTasks = plugin.getTaskManager().getTasksForPlayer(player.getUniqueId().toString());
        
        // 54 slots is six rows of nine. The last row (45–53) is reserved for controls.
        Inventory inv = Bukkit.createInventory(null, 54, "§6§lTo-Do Liste §7(Seite " + (currentPage + 1) + ")");
        
        // Navigation buttons (row 6)
        inv.setItem(45, createItem(Material.ARROW, "§a§lVorherige Seite", Arrays.asList("§7Klicke um zur vorherigen", "§7Seite zu wechseln")));
        inv.setItem(53, createItem(Material.ARROW, "§a§lNächste Seite", Arrays.asList("§7Klicke um zur nächsten", "§7Seite zu wechseln")));
        // Control layout: 45 previous, 48 all tasks, 49 new task, 50 my tasks, 53 next.
        inv.setItem(49, createItem(Material.WRITABLE_BOOK, "§e§lNeue Aufgabe erstellen", Arrays.asList("§7Klicke um eine neue", "§7Aufgabe hinzuzufügen")));
        inv.setItem(48, createItem(Material.PLAYER_HEAD, "§b§lAlle Aufgaben anzeigen", Arrays.asList("§7Zeigt alle serverweit", "§7erstellten Aufgaben an")));
        inv.setItem(50, createItem(Material.COMPASS, "§d§lVon mir erstellte Aufgaben", Arrays.asList("§7Zeigt alle von dir", "§7erstellten Aufgaben an")));
        
        // Fill remaining nav slots with glass
        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ", Arrays.asList());
        // This runs after the buttons are placed, so only the empty control slots (46, 47, 51, 52)
        // get glass.
        for (int i = 45; i < 54; i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, filler);
            }
        }
        
        // Display tasks
        int startIndex = currentPage * TASKS_PER_PAGE;
        // Clamped to the list size. With 30 tasks on page index 1, the start is 21 and the end is
        // min(42, 30) = 30, so nine tasks fill slots 0–8. A start at or beyond the size draws no
        // tasks.
        int endIndex = Math.min(startIndex + TASKS_PER_PAGE, playerTasks.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            Task task = playerTasks.get(i);
            ItemStack taskItem = createTaskItem(task);
            // Subtracting startIndex maps each list index on this page to slots 0–20.
            inv.setItem(i - startIndex, taskItem);
        }
        
        player.openInventory(inv);
    }
    
    public void openAllTasksMenu() {
        if (!player.hasPermission("todo.admin")) {
            player.sendMessage("§cDu hast keine Berechtigung, alle Aufgaben zu sehen!");
            return;
        }
        
        List<Task> allTasks = plugin.getTaskManager().getAllTasks();
        
        Inventory inv = Bukkit.createInventory(null, 54, "§6§lAlle Aufgaben §7(Seite " + (currentPage + 1) + ")");
        
        // Navigation
        inv.setItem(45, createItem(Material.ARROW, "§a§lVorherige Seite", Arrays.asList("§7Klicke um zur vorherigen", "§7Seite zu wechseln")));
        inv.setItem(53, createItem(Material.ARROW, "§a§lNächste Seite", Arrays.asList("§7Klicke um zur nächsten", "§7Seite zu wechseln")));
        // Slot 49 holds a back button here instead of "new task". With no buttons at 48 and 50,
        // the filler covers 46–48 and 50–52.
        inv.setItem(49, createItem(Material.BARRIER, "§c§lZurück", Arrays.asList("§7Zurück zur Hauptseite")));
        
        // Fill remaining nav slots with glass
        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ", Arrays.asList());
        for (int i = 45; i < 54; i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, filler);
            }
        }
        
        // Display tasks
        int startIndex = currentPage * TASKS_PER_PAGE;
        int endIndex = Math.min(startIndex + TASKS_PER_PAGE, allTasks.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            Task task = allTasks.get(i);
            ItemStack taskItem = createTaskItem(task);
            inv.setItem(i - startIndex, taskItem);
        }
        
        player.openInventory(inv);
    }
    
    public void openMyTasksMenu() {
        // Selects tasks by creator, whereas the main menu asks the task manager for the player's
        // tasks.
        List<Task> myTasks = plugin.getTaskManager().getTasksCreatedBy(player.getUniqueId().toString());
        
        Inventory inv = Bukkit.createInventory(null, 54, "§6§lMeine erstellten Aufgaben §7(Seite " + (currentPage + 1) + ")");
        
        // Navigation
        inv.setItem(45, createItem(Material.ARROW, "§a§lVorherige Seite", Arrays.asList("§7Klicke um zur vorherigen", "§7Seite zu wechseln")));
        inv.setItem(53, createItem(Material.ARROW, "§a§lNächste Seite", Arrays.asList("§7Klicke um zur nächsten", "§7Seite zu wechseln")));
        inv.setItem(49, createItem(Material.BARRIER, "§c§lZurück", Arrays.asList("§7Zurück zur Hauptseite")));
        
        // Fill remaining nav slots with glass
        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ", Arrays.asList());
        for (int i = 45; i < 54; i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, filler);
            }
        }
        
        // Display tasks
        int startIndex = currentPage * TASKS_PER_PAGE;
        int endIndex = Math.min(startIndex + TASKS_PER_PAGE, myTasks.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            Task task = myTasks.get(i);
            ItemStack taskItem = createTaskItem(task);
            inv.setItem(i - startIndex, taskItem);
        }
        
        player.openInventory(inv);
    }
    
    private ItemStack createTaskItem(Task task) {
        // The completion flag alone picks the block colour and the status text: green "Erledigt"
        // or red "Offen".
        Material material = task.isCompleted() ? Material.LIME_CONCRETE : Material.RED_CONCRETE;
        String statusColor = task.isCompleted() ? "§a" : "§c";
        String status = task.isCompleted() ? "Erledigt" : "Offen";
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Status: " + statusColor + status);
        lore.add("§7Beschreibung: §f" + task.getDescription());
        lore.add("§7Erstellt von: §e" + getPlayerName(task.getCreatedBy()));
        lore.add("§7Zugewiesen an: §e" + getPlayerName(task.getAssignedTo()));
        lore.add("§7Erstellt am: §f" + task.getFormattedCreatedAt());
        
        // The completion date line needs both the completed flag and a non-null completion time.
        if (task.isCompleted() && task.getCompletedAt() != null) {
            lore.add("§7Erledigt am: §f" + task.getFormattedCompletedAt());
        }
        
        lore.add("");
        lore.add("§e§lAktionen:");
        lore.add("§7▸ Linksklick: Status ändern");
        lore.add("§7▸ Rechtsklick: Löschen");
        lore.add("§7▸ Shift+Linksklick: Zuweisen");
        
        return createItem(material, "§6§l" + task.getTitle(), lore);
    }
    
    private String getPlayerName(String uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            return player.getName();
        }
        
        // Falls back to the offline-player record for the parsed UUID. A string that is not a
        // valid UUID makes UUID.fromString throw IllegalArgumentException, and the raw string is
        // shown instead.
        try {
            return Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName();
        } catch (IllegalArgumentException e) {
            return uuid;
        }
    }
    
    public void openNewTaskPrompt() {
        // Closing the inventory lets the player type in chat. Setting the mode to "title" makes
        // handleChatInput treat the next message as the title.
        player.closeInventory();
        player.sendMessage("§6§l=== Neue Aufgabe erstellen ===");
        player.sendMessage("§eBitte gib den Titel der Aufgabe im Chat ein:");
        player.sendMessage("§7(Verwende §c/todo cancel§7 zum Abbrechen)");
        
        plugin.getTaskManager().setPlayerInCreateMode(player.getUniqueId().toString(), "title");
    }
    
    private void openDescriptionPrompt(String title) {
        player.sendMessage("§6§l=== Beschreibung hinzufügen ===");
        player.sendMessage("§eBitte gib eine Beschreibung für '§f" + title + "§e' im Chat ein:");
        player.sendMessage("§7(Verwende §c/todo cancel§7 zum Abbrechen oder §a/todo skip§7 zum Überspringen)");
        
        // The title is carried inside the mode string, so no other field is needed. For example,
        // "Farm" is stored as "description:Farm" and recovered by substring in handleChatInput.
        plugin.getTaskManager().setPlayerInCreateMode(player.getUniqueId().toString(), "description:" + title);
    }
    
    public void handleChatInput(String message) {
        String mode = plugin.getTaskManager().getPlayerCreateMode(player.getUniqueId().toString());
        
        // Messages from players without an active creation mode are ignored.
        if (mode == null) return;
        
        // Checked before the step dispatch, so cancelling works at both steps. The mode is removed
        // and the main menu reopens.
        if (message.equalsIgnoreCase("/todo cancel")) {
            plugin.getTaskManager().removePlayerFromCreateMode(player.getUniqueId().toString());
            player.sendMessage("§c§lAbgebrochen! §7Aufgaben-Erstellung wurde abgebrochen.");
            openMainMenu();
            return;
        }
        
        if (mode.equals("title")) {
            // A blank title leaves the mode at "title", so the player's next message is tried
            // again as the title.
            if (message.trim().isEmpty()) {
                player.sendMessage("§cDer Titel darf nicht leer sein! Versuche es erneut:");
                return;
            }
            openDescriptionPrompt(message.trim());
        } else if (mode.startsWith("description:")) {
            // Everything after the prefix is the title. "description:Farm" yields "Farm", even if
            // the title itself contains a colon.
            String title = mode.substring("description:".length());
            String description;
            
            if (message.equalsIgnoreCase("/todo skip") || message.trim().isEmpty()) {
                description = "Keine Beschreibung";
            } else {
                description = message.trim();
            }
            
            // The creator is stored as this player's UUID string.
            Task newTask = new Task(title, description, player.getUniqueId().toString());
            plugin.getTaskManager().addTask(newTask);
            // Clearing the mode after adding the task means a further chat message does not start
            // or complete another task.
            plugin.getTaskManager().removePlayerFromCreateMode(player.getUniqueId().toString());
            
            player.sendMessage("§a§lAufgabe erstellt! §7'" + title + "' wurde hinzugefügt.");
            
            // Open main menu after creating task
            Bukkit.getScheduler().runTaskLater(plugin, () -> openMainMenu(), 5L);
        }
    }
    
    public void openAssignMenu(String taskId) {
        Task task = plugin.getTaskManager().getTask(taskId);
        // An unknown task id opens nothing.
        if (task == null) return;
        
        Inventory inv = Bukkit.createInventory(null, 54, "§6Aufgabe zuweisen: " + task.getTitle());
        
        int slot = 0;
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // At most 45 heads fit, in slots 0–44, leaving the bottom row free for the back
            // button. Online players beyond the 45th are not listed.
            if (slot >= 45) break;
            
            ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) playerHead.getItemMeta();
            // Setting the owning player makes the head show that player's skin. The display name
            // repeats their name.
            meta.setOwningPlayer(onlinePlayer);
            meta.setDisplayName("§e" + onlinePlayer.getName());
            meta.setLore(Arrays.asList("§7Klicke um die Aufgabe", "§7diesem Spieler zuzuweisen"));
            playerHead.setItemMeta(meta);
            
            inv.setItem(slot++, playerHead);
        }
        
        // Back button
        inv.setItem(49, createItem(Material.BARRIER, "§c§lZurück", Arrays.asList("§7Zurück zur Aufgabenliste")));
        
        player.openInventory(inv);
    }
    
    /**
     * The item's meta is changed and written back with setItemMeta, so the display name and lore
     * show up on the item.
     */
    private ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    
    public int getCurrentPage() {
        return currentPage;
    }
    
    public void setCurrentPage(int page) {
        // Negative pages clamp to 0; for example, setCurrentPage(-1) leaves page index 0.
        this.currentPage = Math.max(0, page);
    }
}
