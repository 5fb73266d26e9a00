/*
 * Keeps each player's locator preference, keyed by UUID, as saved data in the overworld's data
 * storage, so one copy serves the whole server and is written with the world. On save the UUID
 * keys become strings; on load, keys that do not parse as a UUID are dropped. put and remove mark
 * the data dirty only when the map really changes, so repeated identical writes do not force a
 * save.
 */
package dev.landavik.dontlocateme.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.landavik.dontlocateme.DontLocateMe;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class LocatorPreferenceData extends SavedData {
    /**
     * The stored map has string keys, and xmap converts them to and from UUID keys on each load
     * and save.
     */
    private static final Codec<Map<UUID, PlayerLocatorPreference>> PREFERENCES_CODEC = Codec.unboundedMap(Codec.STRING, PlayerLocatorPreference.CODEC)
        .xmap(LocatorPreferenceData::parsePreferences, LocatorPreferenceData::serializePreferences);

    private static final Codec<LocatorPreferenceData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        PREFERENCES_CODEC.fieldOf("preferences").forGetter(data -> data.preferences)
    ).apply(instance, LocatorPreferenceData::new));

    /**
     * The no-argument constructor creates empty data when nothing is stored yet; CODEC loads
     * existing data.
     */
    public static final SavedDataType<LocatorPreferenceData> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath(DontLocateMe.MOD_ID, "preferences"),
        LocatorPreferenceData::new,
        CODEC,
        DataFixTypes.SAVED_DATA_GAME_RULES
    );

    private final Map<UUID, PlayerLocatorPreference> preferences = new HashMap<>();

    private LocatorPreferenceData() {
    }

    private LocatorPreferenceData(Map<UUID, PlayerLocatorPreference> preferences) {
        this.preferences.putAll(preferences);
    }

    public static LocatorPreferenceData get(MinecraftServer server) {
        // Loads the stored data or creates an empty instance on first use; it is always read
        // through the overworld, whichever level the caller is in.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Returns the live map; changes made through it do not call setDirty, so they are saved only
     * if something else marks the data dirty.
     */
    public Map<UUID, PlayerLocatorPreference> preferences() {
        return preferences;
    }

    @Nullable
    public PlayerLocatorPreference get(UUID uuid) {
        return preferences.get(uuid);
    }

    public void put(UUID uuid, PlayerLocatorPreference preference) {
        PlayerLocatorPreference previous = preferences.put(uuid, preference);
        // Record equality compares all four components. A first put has a null previous value and
        // always marks the data dirty; storing an equal preference again does not.
        if (!preference.equals(previous)) {
            setDirty();
        }
    }

    public void remove(UUID uuid) {
        // Removing a UUID that has no entry leaves the data clean.
        if (preferences.remove(uuid) != null) {
            setDirty();
        }
    }

    private static Map<UUID, PlayerLocatorPreference> parsePreferences(Map<String, PlayerLocatorPreference> input) {
        Map<UUID, PlayerLocatorPreference> result = new HashMap<>();
        for (Map.Entry<String, PlayerLocatorPreference> entry : input.entrySet()) {
            try {
                // UUID.fromString throws IllegalArgumentException for a malformed key, which lands
                // in the catch below.
                result.put(UUID.fromString(entry.getKey()), entry.getValue());
            } catch (IllegalArgumentException ignored) {
                // Entries whose key is not a valid UUID are skipped.
            }
        }
        return result;
    }

    private static Map<String, PlayerLocatorPreference> serializePreferences(Map<UUID, PlayerLocatorPreference> input) {
        Map<String, PlayerLocatorPreference> result = new HashMap<>();
        for (Map.Entry<UUID, PlayerLocatorPreference> entry : input.entrySet()) {
            result.put(entry.getKey().toString(), entry.getValue());
        }
        return result;
    }
}
