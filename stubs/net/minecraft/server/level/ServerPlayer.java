// Stand-in for Minecraft's ServerPlayer: a profile in a level, with its waypoint transmit range attribute.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer {
    private final GameProfile profile;
    private final AttributeInstance transmitRange = new AttributeInstance(Attributes.WAYPOINT_TRANSMIT_RANGE);
    private ServerLevel level;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        this.level = level;
        this.profile = profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public ServerLevel level() {
        return level;
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Any other attribute gives null in this stub, unlike Minecraft, where a player has many
        // attributes.
        return attribute == Attributes.WAYPOINT_TRANSMIT_RANGE ? transmitRange : null;
    }
}
