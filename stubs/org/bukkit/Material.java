// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit;

public enum Material {
    AIR,
    ARROW,
    BARRIER,
    COMPASS,
    GRAY_STAINED_GLASS_PANE,
    LIME_CONCRETE,
    PLAYER_HEAD,
    RED_CONCRETE,
    WRITABLE_BOOK
}
