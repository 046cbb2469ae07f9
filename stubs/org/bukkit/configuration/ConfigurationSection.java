// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    boolean getBoolean(String path, boolean def);

    ConfigurationSection getConfigurationSection(String path);

    ConfigurationSection createSection(String path);
}
