// Stand-in for Minecraft's DataFixTypes: the upgrade kind a saved data type names; nothing is upgraded here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_GAME_RULES
}
