// Stand-in for a Minecraft server's chest inventory and its view (stubs/, see README).
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * One object is both the inventory and its view, while Bukkit keeps these as separate objects.
 */
class StandInInventory implements Inventory, InventoryView {

    final ItemStack[] items;
    private final String title;
    HumanEntity viewer;

    StandInInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public HumanEntity getPlayer() {
        return viewer;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
