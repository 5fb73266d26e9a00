// Stand-in for Minecraft's ChatFormatting: the colours the mod uses; the console prints plain text.
package net.minecraft;

public enum ChatFormatting {
    RED,
    GRAY,
    GREEN,
    YELLOW
}
