/*
 * Decides whether a command source may run the mod's self commands: gamemaster-level sources pass
 * outright, others go through one use permission node.
 */
package dev.landavik.dontlocateme.permission;

import dev.landavik.dontlocateme.DontLocateMe;

import net.fabricmc.fabric.api.permission.v1.PermissionNode;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.Permissions;

public final class ModPermissions {
  public static final PermissionNode<Boolean> USE =
      PermissionNode.of(Identifier.fromNamespaceAndPath(DontLocateMe.MOD_ID, "use"));

  private ModPermissions() {}

  public static boolean canUseSelfCommands(CommandSourceStack source) {
    if (source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
      return true;
    }
    // Reached only below gamemaster level; true is passed as the node's default.
    return source.checkPermission(USE, true);
  }
}
