package de.gartefen;

import de.gartefen.commands.TodoCommand;
import de.gartefen.listeners.ChatListener;
import de.gartefen.listeners.GuiListener;
import de.gartefen.managers.TaskManager;

import org.bukkit.plugin.java.JavaPlugin;

public class TodoPlugin extends JavaPlugin {
    
    private TaskManager taskManager;
    
    @Override
    public void onEnable() {
        taskManager = new TaskManager(this);
        taskManager.loadTasks();
        
        getCommand("todo").setExecutor(new TodoCommand(this));
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
    }
    
    @Override
    public void onDisable() {
        // Saving at shutdown lets the next start find the tasks again, which the restart tests
        // check by reading tasks.yml in a second run.
        taskManager.saveTasks();
    }
    
    public TaskManager getTaskManager() {
        return taskManager;
    }
}
