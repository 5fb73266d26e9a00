// Stand-in for Minecraft's PlayerList: the online players, the ops list and the whitelist.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final StoredUserList<NameAndId> ops = new StoredUserList<>();
    private final StoredUserList<NameAndId> whiteList = new StoredUserList<>();

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getGameProfile().name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The live list: the host adds and removes players through it. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public StoredUserList<NameAndId> getOps() {
        return ops;
    }

    public StoredUserList<NameAndId> getWhiteList() {
        return whiteList;
    }
}
