// Stand-in for the Fabric server host: loads the mod as the loader does, plays the server, and runs typed lines.
package console;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.StoredUserEntry;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.gamerules.GameRules;

public final class ServerConsole {
    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Every player who ever joined, by name: the server keeps their data while they are away. */
    private final Map<String, ServerPlayer> playerData = new HashMap<>();
    private final Map<String, Map<String, Boolean>> nodeValues = new HashMap<>();
    private final Consumer<String> out;

    /** Starts the mods named in fabric.mod.json, then fires command registration as a dedicated server. */
    public ServerConsole(Path worldFolder, Consumer<String> out) throws Exception {
        this.out = out;
        this.server = new MinecraftServer(worldFolder);
        try (Reader reader = new InputStreamReader(ServerConsole.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject manifest = JsonParser.parseReader(reader).getAsJsonObject();
            // Only plain class-name entries are read; Fabric also accepts entry objects carrying a
            // value and an adapter.
            for (JsonElement entrypoint : manifest.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
    }

    /** Reads lines until stop or the end of input, which also stops; the argument is the world folder. */
    public static void main(String[] args) throws Exception {
        ServerConsole console = new ServerConsole(Path.of(args.length > 0 ? args[0] : "world"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean running = true;
        while (running) {
            String line = in.readLine();
            try {
                running = console.run(line == null ? "stop" : line);
            } catch (RuntimeException e) {
                System.out.println("[Server] " + e.getMessage());
            }
        }
    }

    /** Runs one typed line; false once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        List<ServerPlayer> online = server.getPlayerList().getPlayers();
        try {
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "leave" -> {
                    // No disconnect event fires on leaving, though Fabric reports one from its
                    // connection events.
                    online.remove(online(words[1]));
                    say("Server", words[1] + " left");
                }
                case "respawn" -> {
                    ServerPlayer oldPlayer = online(words[1]);
                    ServerPlayer newPlayer = new ServerPlayer(oldPlayer.level(), oldPlayer.getGameProfile());
                    online.set(online.indexOf(oldPlayer), newPlayer);
                    playerData.put(newPlayer.getGameProfile().name(), newPlayer);
                    ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
                }
                case "dimension" -> {
                    ServerPlayer player = online(words[1]);
                    ServerLevel origin = player.level();
                    ServerLevel destination = origin == server.overworld() ? server.nether() : server.overworld();
                    player.setLevel(destination);
                    ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(player, origin, destination);
                    say("Server", words[1] + " is now in the " + (destination == server.nether() ? "nether" : "overworld"));
                }
                case "attribute" -> {
                    AttributeInstance range = online(words[1]).getAttribute(Attributes.WAYPOINT_TRANSMIT_RANGE);
                    if (words.length > 2) {
                        range.setBaseValue(Double.parseDouble(words[2]));
                    }
                    say("Server", words[1] + " waypoint transmit range: " + range.getBaseValue());
                }
                case "op" -> {
                    server.getPlayerList().getOps().add(new StoredUserEntry<>(nameAndId(words[1])));
                    say("Server", words[1] + " (" + offlineUuid(words[1]) + ") is now an operator");
                }
                case "whitelist" -> {
                    server.getPlayerList().getWhiteList().add(new StoredUserEntry<>(nameAndId(words[1])));
                    say("Server", words[1] + " (" + offlineUuid(words[1]) + ") is now whitelisted");
                }
                case "deny" -> nodeValues.computeIfAbsent(words[1], name -> new HashMap<>()).put(words[2], false);
                case "gamerule" -> {
                    if (!words[1].equals(GameRules.LOCATOR_BAR.id())) {
                        throw new IllegalArgumentException("Unknown game rule " + words[1]);
                    }
                    server.getGameRules().set(GameRules.LOCATOR_BAR, Boolean.parseBoolean(words[2]));
                }
                case "suggest" -> out.accept(String.join(" ", dispatcher.getCompletionSuggestions(line.split(" ", 3)[2], source(words[1])).getList()));
                case "stop" -> {
                    server.saveAll();
                    return false;
                }
                default -> {
                    boolean asPlayer = words[0].endsWith(":");
                    String name = asPlayer ? words[0].substring(0, words[0].length() - 1) : "console";
                    dispatcher.execute(asPlayer ? line.substring(line.indexOf(':') + 1).trim() : line, source(name));
                }
            }
        } catch (CommandSyntaxException e) {
            // Prints the message untagged, and other exceptions from a command escape run. A real
            // server catches both and sends the failure to the source that typed the command.
            out.accept(e.getMessage());
        }
        return true;
    }

    private void join(String name) {
        ServerPlayer player = playerData.computeIfAbsent(name, key -> new ServerPlayer(server.overworld(), new GameProfile(offlineUuid(key), key)));
        server.getPlayerList().getPlayers().add(player);
        say("Server", name + " joined (" + player.getUUID() + ")");
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    /** The console has every permission; an op is a game master; everyone else has none. */
    private CommandSourceStack source(String name) {
        if (name.equals("console")) {
            return new CommandSourceStack(server, null, PermissionSet.ALL, Map.of(), message -> say("Server", message.getString()));
        }
        ServerPlayer player = online(name);
        boolean op = server.getPlayerList().getOps().getEntries().stream().anyMatch(entry -> entry.getUser().id().equals(player.getUUID()));
        return new CommandSourceStack(server, player, op ? PermissionSet.GAMEMASTER : PermissionSet.NONE,
            nodeValues.getOrDefault(name, Map.of()), message -> say(name, message.getString()));
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void say(String who, String text) {
        out.accept("[" + who + "] " + text);
    }

    private static NameAndId nameAndId(String name) {
        return new NameAndId(offlineUuid(name), name);
    }

    /** As an offline-mode server derives it. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
