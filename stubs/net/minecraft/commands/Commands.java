// Stand-in for Minecraft's Commands: builders for command nodes and the permission requirement.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.function.Predicate;

import net.minecraft.server.permissions.PermissionCheck;

public final class Commands {
    private Commands() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Words are the only argument type here, so the type decides nothing. */
    public static RequiredArgumentBuilder<CommandSourceStack> argument(String name, StringArgumentType type) {
        return RequiredArgumentBuilder.argument(name);
    }

    public static Predicate<CommandSourceStack> hasPermission(PermissionCheck check) {
        return source -> check.check(source.permissions());
    }

    public enum CommandSelection {
        DEDICATED
    }
}
