// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.command;

public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // No executor gives false; Bukkit instead uses the owning plugin and first checks the
        // permission.
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }
}
