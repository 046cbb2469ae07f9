// Stand-in for the Bukkit API (see README): the members TodoPlugin calls.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    RIGHT,
    SHIFT_LEFT
}
