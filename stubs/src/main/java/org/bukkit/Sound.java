// Stand-in for the Bukkit API: the sounds that config.yml and the code name.
package org.bukkit;

public enum Sound {
    UI_TOAST_IN, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, BLOCK_ANVIL_LAND
}
