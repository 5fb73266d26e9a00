// Stand-in for Minecraft's DimensionDataStorage: saved data entries, cached and kept as JSON files in a folder.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    /** One instance per type: the cached one, else the one in the type's file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, key -> load(type));
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            return type.codec().decode(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes each dirty entry with its codec and marks it clean. */
    @SuppressWarnings("unchecked")
    public void save() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) {
                return;
            }
            Path file = file(type);
            try {
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(((SavedDataType<SavedData>) type).codec().encode(data), writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
    }
}
