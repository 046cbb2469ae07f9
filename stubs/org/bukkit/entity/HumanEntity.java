// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {

    String getName();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
