// Stand-in for Minecraft's Permissions: the permission the mod asks for.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

    private Permissions() {
    }
}
