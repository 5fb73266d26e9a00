/*
 * Wires the mod into the server at startup: registers the dontlocate command tree, and on join,
 * after respawn and after a dimension change, it hands the player to
 * LocatorVisibilityService.safeApplyPreference.
 */
package dev.landavik.dontlocateme;

import dev.landavik.dontlocateme.command.DontLocateCommand;
import dev.landavik.dontlocateme.service.LocatorVisibilityService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DontLocateMe implements ModInitializer {
    public static final String MOD_ID = "dontlocateme";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register(DontLocateCommand::register);

        ServerPlayerEvents.JOIN.register(LocatorVisibilityService::safeApplyPreference);
        // Respawn yields a new player object, so the new instance is passed on; the old instance
        // and the alive flag are not used.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> LocatorVisibilityService.safeApplyPreference(newPlayer));
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> LocatorVisibilityService.safeApplyPreference(player));

        LOGGER.info("Don't Locate Me! initialized");
    }
}
