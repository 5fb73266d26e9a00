// Stand-in for Minecraft's PermissionCheck: a test on a source's permission set.
package net.minecraft.server.permissions;

public interface PermissionCheck {
    boolean check(PermissionSet permissions);

    record Require(Permission permission) implements PermissionCheck {
        @Override
        public boolean check(PermissionSet permissions) {
            return permissions.hasPermission(permission);
        }
    }
}
