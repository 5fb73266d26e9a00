/*
 * Builds the /dontlocate command with show, hide and status subcommands, each with two forms. With
 * no argument, a subcommand acts on the calling player through runSelf. With a single-word player
 * argument, which needs gamemaster permission, it acts on a target resolved by name or UUID
 * through runTarget. Both paths fail with a red message and return 0 when the locator bar is
 * disabled globally. Otherwise they call LocatorVisibilityService to change or read the stored
 * preference, report the outcome as a colored sentence and return 1.
 */
package dev.landavik.dontlocateme.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.landavik.dontlocateme.data.LocatorPreferenceData;
import dev.landavik.dontlocateme.permission.ModPermissions;
import dev.landavik.dontlocateme.service.LocatorVisibilityService;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.Permissions;

public final class DontLocateCommand {
    /**
     * The same name is used to declare the argument and to read it back with
     * StringArgumentType.getString, so the two uses must stay identical.
     */
    private static final String TARGET_ARGUMENT = "player";

    /**
     * Fixed replies are built once and reused; failures are red and the usage hint is gray.
     */
    private static final Component PLAYER_ONLY = Component.literal("This command can only be used by a player.")
        .withStyle(ChatFormatting.RED);
    private static final Component NO_PERMISSION = Component.literal("You do not have permission to use this command.")
        .withStyle(ChatFormatting.RED);
    private static final Component LOCATOR_BAR_DISABLED = Component.literal("The player locator bar is disabled globally on this server.")
        .withStyle(ChatFormatting.RED);
    private static final Component UNKNOWN_PLAYER = Component.literal("Could not find a known player with that name or UUID.")
        .withStyle(ChatFormatting.RED);
    private static final Component USAGE = Component.literal("Usage: /dontlocate <show|hide|status> [player]")
        .withStyle(ChatFormatting.GRAY);

    private DontLocateCommand() {
    }

    public static void register(
        CommandDispatcher<CommandSourceStack> dispatcher,
        CommandBuildContext buildContext,
        Commands.CommandSelection selection
    ) {
        // A bare /dontlocate with no subcommand only prints the usage line.
        dispatcher.register(
            Commands.literal("dontlocate")
                .executes(DontLocateCommand::usage)
                .then(selfAndAdminNode("show", DontLocateCommand::showSelf, DontLocateCommand::showTarget))
                .then(selfAndAdminNode("hide", DontLocateCommand::hideSelf, DontLocateCommand::hideTarget))
                .then(selfAndAdminNode("status", DontLocateCommand::statusSelf, DontLocateCommand::statusTarget))
        );
    }

    /**
     * Makes one subcommand node whose bare form runs selfCommand and whose form with a player
     * argument runs adminCommand, so show, hide and status share the same shape.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> selfAndAdminNode(
        String name,
        Command<CommandSourceStack> selfCommand,
        Command<CommandSourceStack> adminCommand
    ) {
        return Commands.literal(name)
            .executes(selfCommand)
            .then(Commands.argument(TARGET_ARGUMENT, StringArgumentType.word())
                .suggests((context, builder) -> LocatorVisibilityService.suggestTargets(context.getSource(), builder))
                .requires(Commands.hasPermission(new PermissionCheck.Require(Permissions.COMMANDS_GAMEMASTER)))
                .executes(adminCommand));
    }

    private static int usage(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> USAGE, false);
        return 1;
    }

    private static int showSelf(CommandContext<CommandSourceStack> context) {
        return runSelf(context, Operation.SHOW);
    }

    private static int hideSelf(CommandContext<CommandSourceStack> context) {
        return runSelf(context, Operation.HIDE);
    }

    private static int statusSelf(CommandContext<CommandSourceStack> context) {
        return runSelf(context, Operation.STATUS);
    }

    /**
     * Checks run in a fixed order: a non-player source gets PLAYER_ONLY, then self-command
     * permission is checked, then the global locator bar setting; the first failure returns 0
     * before any data is touched.
     */
    private static int runSelf(CommandContext<CommandSourceStack> context, Operation operation) {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(PLAYER_ONLY);
            return 0;
        }
        if (!ModPermissions.canUseSelfCommands(source)) {
            source.sendFailure(NO_PERMISSION);
            return 0;
        }
        if (!LocatorVisibilityService.isLocatorBarEnabled(source.getServer())) {
            source.sendFailure(LOCATOR_BAR_DISABLED);
            return 0;
        }

        switch (operation) {
            case SHOW -> {
                LocatorVisibilityService.VisibilityResult result = LocatorVisibilityService.showPlayer(
                    source.getServer(),
                    player.getUUID(),
                    player.getGameProfile().name()
                );
                // Any result other than CHANGED is reported as "already", so a repeated show
                // replies that the player is already visible.
                if (result == LocatorVisibilityService.VisibilityResult.CHANGED) {
                    source.sendSuccess(() -> Component.literal("You are now visible on the player locator bar.")
                        .withStyle(ChatFormatting.GREEN), false);
                } else {
                    source.sendSuccess(() -> sentence("You are already ", "visible", ChatFormatting.GREEN,
                        " on the player locator bar."), false);
                }
            }
            case HIDE -> {
                LocatorVisibilityService.VisibilityResult result = LocatorVisibilityService.hidePlayer(
                    source.getServer(),
                    player.getUUID(),
                    player.getGameProfile().name()
                );
                if (result == LocatorVisibilityService.VisibilityResult.CHANGED) {
                    source.sendSuccess(() -> Component.literal("You are now hidden from the player locator bar.")
                        .withStyle(ChatFormatting.YELLOW), false);
                } else {
                    source.sendSuccess(() -> sentence("You are already ", "hidden", ChatFormatting.YELLOW,
                        " from the player locator bar."), false);
                }
            }
            case STATUS -> {
                // Status only reads the saved data and changes nothing, so it returns 1 without
                // touching preferences.
                LocatorPreferenceData data = LocatorPreferenceData.get(source.getServer());
                if (LocatorVisibilityService.isHidden(player, data)) {
                    source.sendSuccess(() -> sentence("You are currently ", "hidden", ChatFormatting.YELLOW,
                        " from the player locator bar."), false);
                } else {
                    source.sendSuccess(() -> sentence("You are currently ", "visible", ChatFormatting.GREEN,
                        " on the player locator bar."), false);
                }
            }
        }

        return 1;
    }

    private static int showTarget(CommandContext<CommandSourceStack> context) {
        return runTarget(context, Operation.SHOW);
    }

    private static int hideTarget(CommandContext<CommandSourceStack> context) {
        return runTarget(context, Operation.HIDE);
    }

    private static int statusTarget(CommandContext<CommandSourceStack> context) {
        return runTarget(context, Operation.STATUS);
    }

    /**
     * There is no separate permission check here because the gamemaster requirement on the
     * argument node already guards this path; a disabled locator bar is still refused first.
     */
    private static int runTarget(CommandContext<CommandSourceStack> context, Operation operation) {
        CommandSourceStack source = context.getSource();

        if (!LocatorVisibilityService.isLocatorBarEnabled(source.getServer())) {
            source.sendFailure(LOCATOR_BAR_DISABLED);
            return 0;
        }

        String input = StringArgumentType.getString(context, TARGET_ARGUMENT);
        // An empty Optional means the input matched no known player by name or UUID, and the
        // command fails with UNKNOWN_PLAYER.
        Optional<LocatorVisibilityService.ResolvedPlayer> target = LocatorVisibilityService.resolveTarget(source.getServer(), input);
        if (target.isEmpty()) {
            source.sendFailure(UNKNOWN_PLAYER);
            return 0;
        }

        LocatorVisibilityService.ResolvedPlayer resolved = target.get();
        // Computed once and captured by every reply lambda below, so a target with no usable name
        // is shown by UUID throughout.
        String name = displayName(resolved);

        switch (operation) {
            case SHOW -> {
                LocatorVisibilityService.VisibilityResult result = LocatorVisibilityService.showPlayer(
                    source.getServer(),
                    resolved.uuid(),
                    resolved.name()
                );
                if (result == LocatorVisibilityService.VisibilityResult.CHANGED) {
                    source.sendSuccess(() -> Component.literal(name + " is now visible on the player locator bar.")
                        .withStyle(ChatFormatting.GREEN), false);
                } else {
                    source.sendSuccess(() -> sentence(name + " is already ", "visible", ChatFormatting.GREEN,
                        " on the player locator bar."), false);
                }
            }
            case HIDE -> {
                LocatorVisibilityService.VisibilityResult result = LocatorVisibilityService.hidePlayer(
                    source.getServer(),
                    resolved.uuid(),
                    resolved.name()
                );
                if (result == LocatorVisibilityService.VisibilityResult.CHANGED) {
                    source.sendSuccess(() -> Component.literal(name + " is now hidden from the player locator bar.")
                        .withStyle(ChatFormatting.YELLOW), false);
                } else {
                    source.sendSuccess(() -> sentence(name + " is already ", "hidden", ChatFormatting.YELLOW,
                        " from the player locator bar."), false);
                }
            }
            case STATUS -> {
                // The target is queried by UUID, because only the resolved UUID and name are
                // available here, not a player object.
                if (LocatorVisibilityService.isHidden(resolved.uuid(), dataFor(source))) {
                    source.sendSuccess(() -> sentence(name + " is currently ", "hidden", ChatFormatting.YELLOW,
                        " from the player locator bar."), false);
                } else {
                    source.sendSuccess(() -> sentence(name + " is currently ", "visible", ChatFormatting.GREEN,
                        " on the player locator bar."), false);
                }
            }
        }

        return 1;
    }

    private static LocatorPreferenceData dataFor(CommandSourceStack source) {
        return LocatorPreferenceData.get(source.getServer());
    }

    /**
     * Falls back to the UUID text when the resolved name is null or blank; for example a name of "
     * " shows as the target's UUID string.
     */
    private static String displayName(LocatorVisibilityService.ResolvedPlayer resolved) {
        String name = resolved.name();
        return name == null || name.isBlank() ? resolved.uuid().toString() : name;
    }

    /**
     * Joins three literals into one line with gray text around the colored key word; for example
     * ("You are already ", "visible", GREEN, " on the player locator bar.") shows only "visible"
     * in green.
     */
    private static Component sentence(String before, String word, ChatFormatting color, String after) {
        return Component.literal(before).withStyle(ChatFormatting.GRAY)
            .append(Component.literal(word).withStyle(color))
            .append(Component.literal(after).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Selects which branch runSelf and runTarget take, so one method body serves all three
     * subcommands.
     */
    private enum Operation {
        SHOW,
        HIDE,
        STATUS
    }
}
