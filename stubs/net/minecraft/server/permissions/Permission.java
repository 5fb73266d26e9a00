// Stand-in for Minecraft's Permission: a permission held from a command level upwards.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
