// Stand-in for Minecraft's MinecraftServer: a world folder with an overworld and a nether, game rules and players.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final ServerLevel nether;

    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(worldFolder.resolve("data")));
        this.nether = new ServerLevel(this, new DimensionDataStorage(worldFolder.resolve("DIM-1").resolve("data")));
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() {
        // Only saved data is written here, unlike Minecraft, which also saves chunks and player
        // data.
        overworld.getDataStorage().save();
        nether.getDataStorage().save();
    }
}
