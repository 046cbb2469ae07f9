// Stand-in for a Minecraft server's player (stubs/, see README).
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID id;
    final Map<String, Boolean> permissions = new HashMap<>();
    boolean op;
    StandInInventory open;

    StandInPlayer(StandInServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : server.permissionDefault(node, op);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        open = (StandInInventory) inventory;
        open.viewer = this;
        sendMessage("opens " + open.getTitle());
        for (int slot = 0; slot < open.items.length; slot++) {
            ItemStack item = open.items[slot];
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                String lore = String.join(" | ", meta.getLore());
                server.println("  " + slot + " " + item.getType() + " " + meta.getDisplayName() + (lore.isEmpty() ? "" : " | " + lore));
            }
        }
        return open;
    }

    @Override
    public void closeInventory() {
        // Only forgets the open inventory; a real server also fires InventoryCloseEvent to
        // listeners, which this never does.
        open = null;
    }
}
