// Stand-in for Minecraft's CommandSourceStack: who runs a command, their permissions, and where replies go.
package net.minecraft.commands;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.permission.v1.PermissionNode;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final PermissionSet permissions;
    private final Map<String, Boolean> nodeValues;
    private final Consumer<Component> output;

    /** nodeValues holds what the host set for this source, by node id text; output receives every reply. */
    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, PermissionSet permissions,
                              Map<String, Boolean> nodeValues, Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.permissions = permissions;
        this.nodeValues = nodeValues;
        this.output = output;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /** Fabric API's check: the value set for this source, else the default. */
    public boolean checkPermission(PermissionNode<Boolean> node, boolean defaultValue) {
        return nodeValues.getOrDefault(node.id().toString(), defaultValue);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
