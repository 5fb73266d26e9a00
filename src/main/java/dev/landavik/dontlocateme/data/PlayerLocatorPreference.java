/*
 * Holds one player's immutable preference: the hidden flag, a transmit range to restore, a
 * pending-restore flag and an optional last known name. The codec writes the name as an optional
 * field, leaving it out when null and reading a missing field back as null. The factories set
 * exactly one flag: hidden() makes hidden true and pendingRestore false, and pendingRestore() does
 * the reverse.
 */
package dev.landavik.dontlocateme.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public record PlayerLocatorPreference(boolean hidden, double restoreTransmitRange, boolean pendingRestore, @Nullable String lastKnownName) {
    public static final Codec<PlayerLocatorPreference> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("hidden").forGetter(PlayerLocatorPreference::hidden),
        Codec.DOUBLE.fieldOf("restoreTransmitRange").forGetter(PlayerLocatorPreference::restoreTransmitRange),
        Codec.BOOL.fieldOf("pendingRestore").forGetter(PlayerLocatorPreference::pendingRestore),
        Codec.STRING.optionalFieldOf("lastKnownName").forGetter(value -> Optional.ofNullable(value.lastKnownName()))
    ).apply(instance, (hidden, restoreRange, pendingRestore, name) -> new PlayerLocatorPreference(hidden, restoreRange, pendingRestore, name.orElse(null))));

    public static PlayerLocatorPreference hidden(double restoreTransmitRange, @Nullable String lastKnownName) {
        return new PlayerLocatorPreference(true, restoreTransmitRange, false, lastKnownName);
    }

    public static PlayerLocatorPreference pendingRestore(double restoreTransmitRange, @Nullable String lastKnownName) {
        return new PlayerLocatorPreference(false, restoreTransmitRange, true, lastKnownName);
    }

    @Nullable
    @Override
    public String lastKnownName() {
        return this.lastKnownName;
    }
}
