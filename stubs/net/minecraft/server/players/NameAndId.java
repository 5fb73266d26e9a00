// Stand-in for Minecraft's NameAndId: a player's UUID and name as the ops list and whitelist keep them.
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {
}
