// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.inventory;

public interface InventoryHolder {
}
