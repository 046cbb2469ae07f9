// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.plugin;

public interface Plugin {

    void onEnable();

    void onDisable();
}
