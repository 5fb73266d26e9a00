// Stand-in for Fabric API's PermissionNode: a named permission that CommandSourceStack.checkPermission answers.
package net.fabricmc.fabric.api.permission.v1;

import net.minecraft.resources.Identifier;

public record PermissionNode<T>(Identifier id) {
    public static PermissionNode<Boolean> of(Identifier id) {
        return new PermissionNode<>(id);
    }
}
