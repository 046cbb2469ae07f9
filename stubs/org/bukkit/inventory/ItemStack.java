// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * Returns the same stored meta each call, so edits show without setItemMeta; Bukkit returns a
     * copy, and null for AIR.
     */
    public ItemMeta getItemMeta() {
        if (meta == null) {
            meta = type == Material.PLAYER_HEAD ? new HeadMeta() : new Meta();
        }
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    private static class Meta implements ItemMeta {

        private String displayName = "";
        private List<String> lore = List.of();

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public List<String> getLore() {
            return lore;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = List.copyOf(lore);
        }
    }

    private static class HeadMeta extends Meta implements SkullMeta {

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            return true; // the head's skin is only drawn by a game client
        }
    }
}
