// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {

    HumanEntity getPlayer();

    ItemStack getItem(int slot);

    String getTitle();
}
