/*
 * Keeps to-do tasks in an in-memory map keyed by task id and mirrors that map to tasks.yml in the
 * plugin's data folder. loadTasks fills the map from the file, and each add, remove or update
 * rewrites the whole file through saveTasks. Query methods return filtered, sorted lists built
 * from the map's values. A second map holds a create-mode string per player UUID, kept only in
 * memory and never written to the file.
 */
package de.gartefen.managers;

import de.gartefen.TodoPlugin;
import de.gartefen.models.Task;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class TaskManager {
    
    private final TodoPlugin plugin;
    private final File tasksFile;
    /**
     * Putting a task whose id is already present replaces the earlier entry.
     */
    private final Map<String, Task> tasks;
    private final Map<String, String> playerCreateModes;
    /**
     * Used for both reading and writing, so saved timestamps keep whole seconds and fractional
     * seconds are dropped.
     */
    private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    
    public TaskManager(TodoPlugin plugin) {
        this.plugin = plugin;
        this.tasksFile = new File(plugin.getDataFolder(), "tasks.yml");
        this.tasks = new HashMap<>();
        this.playerCreateModes = new HashMap<>();
    }
    
    /**
     * Adds to the current map without clearing it; a missing file or missing "tasks" section
     * leaves the map unchanged.
     */
    public void loadTasks() {
        if (!tasksFile.exists()) {
            return;
        }
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(tasksFile);
        ConfigurationSection tasksSection = config.getConfigurationSection("tasks");
        
        if (tasksSection == null) return;
        
        for (String taskId : tasksSection.getKeys(false)) {
            ConfigurationSection taskSection = tasksSection.getConfigurationSection(taskId);
            if (taskSection == null) continue;
            
            try {
                String title = taskSection.getString("title", "");
                String description = taskSection.getString("description", "");
                boolean completed = taskSection.getBoolean("completed", false);
                String assignedTo = taskSection.getString("assignedTo", "");
                String createdBy = taskSection.getString("createdBy", "");
                // If createdAt is absent, parse receives null and throws, so the catch below skips
                // that task.
                LocalDateTime createdAt = LocalDateTime.parse(taskSection.getString("createdAt"), formatter);
                LocalDateTime completedAt = null;
                
                String completedAtStr = taskSection.getString("completedAt");
                // An absent or empty completedAt leaves completedAt null, even when completed is
                // true.
                if (completedAtStr != null && !completedAtStr.isEmpty()) {
                    completedAt = LocalDateTime.parse(completedAtStr, formatter);
                }
                
                Task task = new Task(taskId, title, description, completed, assignedTo, createdBy, createdAt, completedAt);
                tasks.put(taskId, task);
                
            } catch (Exception e) {
                // A failure here drops only this task; the loop carries on with the next id.
                plugin.getLogger().warning("Fehler beim Laden von Task " + taskId + ": " + e.getMessage());
            }
        }
        
        // The count covers every entry in the map, including any that were there before this call.
        plugin.getLogger().info("Es wurden " + tasks.size() + " Aufgaben geladen.");
    }
    
    /**
     * A fresh configuration is built each time, so removed tasks vanish from the file. If writing
     * fails, the error is logged and the in-memory map stays as it is.
     */
    public void saveTasks() {
        YamlConfiguration config = new YamlConfiguration();
        ConfigurationSection tasksSection = config.createSection("tasks");
        
        for (Task task : tasks.values()) {
            ConfigurationSection taskSection = tasksSection.createSection(task.getId());
            taskSection.set("title", task.getTitle());
            taskSection.set("description", task.getDescription());
            taskSection.set("completed", task.isCompleted());
            taskSection.set("assignedTo", task.getAssignedTo());
            taskSection.set("createdBy", task.getCreatedBy());
            // createdAt must be non-null here, or formatting throws before the file is written.
            taskSection.set("createdAt", task.getCreatedAt().format(formatter));
            
            if (task.getCompletedAt() != null) {
                taskSection.set("completedAt", task.getCompletedAt().format(formatter));
            }
        }
        
        try {
            config.save(tasksFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Fehler beim Speichern der Aufgaben: " + e.getMessage());
        }
    }
    
    /**
     * Same effect as updateTask: the map entry is set by id and the whole file is rewritten.
     */
    public void addTask(Task task) {
        tasks.put(task.getId(), task);
        saveTasks();
    }
    
    public void removeTask(String taskId) {
        tasks.remove(taskId);
        saveTasks();
    }
    
    public void updateTask(Task task) {
        tasks.put(task.getId(), task);
        saveTasks();
    }
    
    public Task getTask(String taskId) {
        return tasks.get(taskId);
    }
    
    /**
     * The list is a new copy, but it holds the same Task objects as the map.
     */
    public List<Task> getAllTasks() {
        return new ArrayList<>(tasks.values());
    }
    
    /**
     * Open tasks come first because false sorts before true; within each group, newer createdAt
     * comes first. For example, open tasks created at 10:00 and 09:00 come before a completed one
     * created at 11:00.
     */
    public List<Task> getTasksForPlayer(String playerUuid) {
        return tasks.values().stream()
                .filter(task -> task.getAssignedTo().equals(playerUuid))
                .sorted((t1, t2) -> {
                    if (t1.isCompleted() != t2.isCompleted()) {
                        return Boolean.compare(t1.isCompleted(), t2.isCompleted());
                    }
                    return t2.getCreatedAt().compareTo(t1.getCreatedAt());
                })
                .collect(Collectors.toList());
    }
    
    /**
     * Only sorts newest first and does not look at completion state.
     */
    public List<Task> getTasksCreatedBy(String playerUuid) {
        return tasks.values().stream()
                .filter(task -> task.getCreatedBy().equals(playerUuid))
                .sorted((t1, t2) -> t2.getCreatedAt().compareTo(t1.getCreatedAt()))
                .collect(Collectors.toList());
    }
    
    /**
     * Replaces any mode already set for this player.
     */
    public void setPlayerInCreateMode(String playerUuid, String mode) {
        playerCreateModes.put(playerUuid, mode);
    }
    
    public String getPlayerCreateMode(String playerUuid) {
        return playerCreateModes.get(playerUuid);
    }
    
    public void removePlayerFromCreateMode(String playerUuid) {
        playerCreateModes.remove(playerUuid);
    }
    
    public boolean isPlayerInCreateMode(String playerUuid) {
        return playerCreateModes.containsKey(playerUuid);
    }
}
