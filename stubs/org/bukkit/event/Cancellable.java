// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
