// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();
}
