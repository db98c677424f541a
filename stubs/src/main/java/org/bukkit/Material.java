// Stand-in for the Bukkit API: the materials that config.yml names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    BLACK_STAINED_GLASS_PANE, CHEST, ENDER_CHEST, BARRIER;

    /** The material of that name in any case, or null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
