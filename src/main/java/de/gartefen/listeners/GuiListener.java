package de.gartefen.listeners;

import de.gartefen.TodoPlugin;
import de.gartefen.gui.TodoGUI;
import de.gartefen.models.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiListener implements Listener {

    private final TodoPlugin plugin;
    /**
     * Keyed by the clicker's UUID string and holding a task id. A later shift-click by the same
     * player replaces the earlier entry.
     */
    private final Map<String, String> assignTaskIds = new HashMap<>(); // Spieler -> Aufgabe im Zuweisen-Menü

    public GuiListener(TodoPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        String inventoryTitle = event.getView().getTitle();

        // Prüfen ob es unser Inventar ist
        if (!inventoryTitle.contains("To-Do Liste") &&
            !inventoryTitle.contains("Aufgaben") &&
            !inventoryTitle.contains("zuweisen")) {
            return;
        }

        // Cancelling happens before the empty-slot check, so clicks on empty slots in these menus
        // can't place or move items either.
        event.setCancelled(true); // Verhindert das Verschieben von Items

        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
            return;
        }

        // The GUI object lives only for this click, so any page state has to be restored from the
        // title. Example: "... (Seite 3)" is reduced by replaceAll to "3", giving zero-based page
        // 2.
        TodoGUI gui = new TodoGUI(plugin, player);
        if (inventoryTitle.matches(".*\\(Seite \\d+\\)")) { // Offene Seite übernehmen
            gui.setCurrentPage(Integer.parseInt(inventoryTitle.replaceAll(".*\\(Seite (\\d+)\\)", "$1")) - 1);
        }

        // Hauptmenü
        if (inventoryTitle.startsWith("§6§lTo-Do Liste")) {
            // The prefix checks include the colour codes. A title that only contains "To-Do Liste"
            // or "Aufgaben" passes the filter above and is cancelled, but reaches no handler.
            handleMainMenu(event, player, gui);
        }
        // Alle Aufgaben Menü
        else if (inventoryTitle.startsWith("§6§lAlle Aufgaben")) {
            handleAllTasksMenu(event, player, gui);
        }
        // Meine Aufgaben Menü
        else if (inventoryTitle.startsWith("§6§lMeine erstellten Aufgaben")) {
            handleMyTasksMenu(event, player, gui);
        }
        // Assign Menü
        else if (inventoryTitle.contains("zuweisen")) {
            handleAssignMenu(event, player, gui);
        }
    }

    /**
     * The bottom row holds the controls: 45 previous, 48 all tasks, 49 new task, 50 my tasks, 53
     * next. Only slots below TASKS_PER_PAGE count as task items; any other slot does nothing.
     */
    private void handleMainMenu(InventoryClickEvent event, Player player, TodoGUI gui) {
        switch (event.getSlot()) {
            case 45: // Previous page
                if (gui.getCurrentPage() > 0) {
                    gui.setCurrentPage(gui.getCurrentPage() - 1);
                    gui.openMainMenu();
                }
                break;

            case 48: // All tasks
                gui.setCurrentPage(0);
                gui.openAllTasksMenu();
                break;

            case 49: // Create new task (Chat)
                player.closeInventory();
                gui.openNewTaskPrompt();
                break;

            case 50: // My tasks
                gui.setCurrentPage(0);
                gui.openMyTasksMenu();
                break;

            case 53: // Next page
                // Prüfe dynamisch ob weitere Seiten vorhanden sind
                List<Task> playerTasks = plugin.getTaskManager().getTasksForPlayer(player.getUniqueId().toString());
                // The page count is recomputed from the live list instead of being stored.
                // Example: 10 tasks at 4 per page gives ceil(2.5) = 3 pages.
                int maxPages = (int) Math.ceil((double) playerTasks.size() / TodoGUI.TASKS_PER_PAGE);

                // For an empty list maxPages is 0, so the test is page < -1 and the page never
                // advances. On the last page the click is ignored.
                if (gui.getCurrentPage() < maxPages - 1) {
                    gui.setCurrentPage(gui.getCurrentPage() + 1);
                    gui.openMainMenu();
                }
                break;

            default:
                // Task-Interaktion
                if (event.getSlot() < TodoGUI.TASKS_PER_PAGE) { // Nur im Haupt-Task-Bereich
                    handleTaskClick(event, player, gui);
                }
                break;
        }
    }

    /**
     * Uses the same slot layout as the main menu, but slot 49 returns to the main menu at page 0.
     */
    private void handleAllTasksMenu(InventoryClickEvent event, Player player, TodoGUI gui) {
        switch (event.getSlot()) {
            case 45: // Previous page
                if (gui.getCurrentPage() > 0) {
                    gui.setCurrentPage(gui.getCurrentPage() - 1);
                    gui.openAllTasksMenu();
                }
                break;

            case 49: // Back to main menu
                gui.setCurrentPage(0);
                gui.openMainMenu();
                break;

            case 53: // Next page
                // Prüfe dynamisch ob weitere Seiten vorhanden sind
                List<Task> allTasks = plugin.getTaskManager().getAllTasks();
                int maxPages = (int) Math.ceil((double) allTasks.size() / TodoGUI.TASKS_PER_PAGE);

                if (gui.getCurrentPage() < maxPages - 1) {
                    gui.setCurrentPage(gui.getCurrentPage() + 1);
                    gui.openAllTasksMenu();
                }
                break;

            default:
                if (event.getSlot() < TodoGUI.TASKS_PER_PAGE) {
                    handleTaskClick(event, player, gui);
                }
                break;
        }
    }

    /**
     * Same as the all-tasks menu, but paging counts only the tasks the clicker created.
     */
    private void handleMyTasksMenu(InventoryClickEvent event, Player player, TodoGUI gui) {
        switch (event.getSlot()) {
            case 45: // Previous page
                if (gui.getCurrentPage() > 0) {
                    gui.setCurrentPage(gui.getCurrentPage() - 1);
                    gui.openMyTasksMenu();
                }
                break;

            case 49: // Back to main menu
                gui.setCurrentPage(0);
                gui.openMainMenu();
                break;

            case 53: // Next page
                // Prüfe dynamisch ob weitere Seiten vorhanden sind
                List<Task> myTasks = plugin.getTaskManager().getTasksCreatedBy(player.getUniqueId().toString());
                int maxPages = (int) Math.ceil((double) myTasks.size() / TodoGUI.TASKS_PER_PAGE);

                if (gui.getCurrentPage() < maxPages - 1) {
                    gui.setCurrentPage(gui.getCurrentPage() + 1);
                    gui.openMyTasksMenu();
                }
                break;

            default:
                if (event.getSlot() < TodoGUI.TASKS_PER_PAGE) {
                    handleTaskClick(event, player, gui);
                }
                break;
        }
    }

    /**
     * Slot 49 is checked before the item type, so the back button works whatever item sits there.
     * The page is not reset here.
     */
    private void handleAssignMenu(InventoryClickEvent event, Player player, TodoGUI gui) {
        if (event.getSlot() == 49) { // Back to main menu
            gui.openMainMenu();
            return;
        }

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem.getType() == Material.PLAYER_HEAD) {
            // Drops a two-character colour prefix such as "§a" to recover the player name shown on
            // the head.
            String playerName = clickedItem.getItemMeta().getDisplayName().substring(2); // Entfernt Farbcode

            // Task, für den das Menü geöffnet wurde
            Task task = plugin.getTaskManager().getTask(assignTaskIds.get(player.getUniqueId().toString()));

            if (task != null) {
                // When no online player is found for the name, the click has no effect and the
                // menu stays open.
                Player targetPlayer = Bukkit.getPlayer(playerName);
                if (targetPlayer != null) {
                    task.setAssignedTo(targetPlayer.getUniqueId().toString());
                    plugin.getTaskManager().updateTask(task);

                    player.sendMessage("§a§lAufgabe zugewiesen! §7'" + task.getTitle() + "' wurde an " + playerName + " zugewiesen.");
                    targetPlayer.sendMessage("§e§lNeue Aufgabe! §7Du hast eine neue Aufgabe erhalten: '" + task.getTitle() + "'");

                    gui.openMainMenu();
                }
            }
        }
    }

    private void handleTaskClick(InventoryClickEvent event, Player player, TodoGUI gui) {
        ItemStack clickedItem = event.getCurrentItem();
        String displayName = clickedItem.getItemMeta().getDisplayName();

        // Task-Name aus Display-Name extrahieren (entfernt Farbcodes)
        if (displayName.startsWith("§6§l")) {
            String taskTitle = displayName.substring(4); // Entfernt "§6§l"

            // Task anhand von Seite und Slot finden
            Task task = null;
            String inventoryTitle = event.getView().getTitle();

            List<Task> taskList;
            if (inventoryTitle.contains("Alle Aufgaben")) {
                taskList = plugin.getTaskManager().getAllTasks();
            } else if (inventoryTitle.contains("Meine erstellten")) {
                taskList = plugin.getTaskManager().getTasksCreatedBy(player.getUniqueId().toString());
            } else {
                taskList = plugin.getTaskManager().getTasksForPlayer(player.getUniqueId().toString());
            }

            int index = gui.getCurrentPage() * TodoGUI.TASKS_PER_PAGE + event.getSlot();
            // The title comparison guards against the list changing between rendering and
            // clicking. If the slot no longer holds the same task, the click is ignored.
            if (index < taskList.size() && taskList.get(index).getTitle().equals(taskTitle)) {
                task = taskList.get(index);
            }

            if (task == null) return;

            // Linksklick - Status-Toggle
            if (event.getClick() == ClickType.LEFT) {
                // The toggled flag is passed to updateTask before the message, so the status shown
                // reflects the new value.
                task.setCompleted(!task.isCompleted());
                plugin.getTaskManager().updateTask(task);

                String status = task.isCompleted() ? "§aerledigt" : "§coffen";
                player.sendMessage("§6§lStatus geändert! §7Aufgabe '" + task.getTitle() + "' ist jetzt " + status + "§7.");

                // Inventar neu laden
                refreshCurrentView(event.getView().getTitle(), gui);
            }
            // Rechtsklick - Löschen
            else if (event.getClick() == ClickType.RIGHT) {
                // Prüfe ob der Spieler Berechtigung hat
                if (!task.getCreatedBy().equals(player.getUniqueId().toString()) &&
                    !player.hasPermission("todo.admin")) {
                    player.sendMessage("§cDu kannst nur deine eigenen Aufgaben löschen!");
                    return;
                }

                // Removal is by id. The task object is still used afterwards only for its title in
                // the message.
                plugin.getTaskManager().removeTask(task.getId());
                player.sendMessage("§c§lAufgabe gelöscht! §7'" + task.getTitle() + "' wurde entfernt.");

                // Inventar neu laden
                refreshCurrentView(event.getView().getTitle(), gui);
            }
            // Shift + Linksklick - Neuzuweisung
            else if (event.getClick() == ClickType.SHIFT_LEFT) {
                // Prüfe Berechtigung
                if (!task.getCreatedBy().equals(player.getUniqueId().toString()) &&
                    !player.hasPermission("todo.admin")) {
                    player.sendMessage("§cDu kannst nur deine eigenen Aufgaben zuweisen!");
                    return;
                }

                // The entry must exist before the assign menu opens, because clicks there look the
                // task up through this map.
                assignTaskIds.put(player.getUniqueId().toString(), task.getId());
                gui.openAssignMenu(task.getId());
            }
        }
    }

    /**
     * The reopen is scheduled one tick later (1L) instead of running inside the click handler, as
     * Bukkit expects for inventory changes during an InventoryClickEvent. The captured gui keeps
     * its current page, so the view reopens on the same page.
     */
    private void refreshCurrentView(String inventoryTitle, TodoGUI gui) {
        // Menü einen Tick später neu öffnen
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // These title checks mirror handleTaskClick's list choice. Any other title, including
            // the main menu, reopens the main menu.
            if (inventoryTitle.contains("Alle Aufgaben")) {
                gui.openAllTasksMenu();
            } else if (inventoryTitle.contains("Meine erstellten")) {
                gui.openMyTasksMenu();
            } else {
                gui.openMainMenu();
            }
        }, 1L);
    }
}
