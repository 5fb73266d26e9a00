// Stand-in for DataFixerUpper's Codec: turns a value into Gson's JsonElement and back.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * A concrete class tied to Gson's JsonElement, unlike the interface in DataFixerUpper, which works
 * over any DynamicOps.
 */
public final class Codec<A> {
    public static final Codec<String> STRING = new Codec<>(JsonPrimitive::new, JsonElement::getAsString);
    public static final Codec<Boolean> BOOL = new Codec<>(JsonPrimitive::new, JsonElement::getAsBoolean);
    public static final Codec<Double> DOUBLE = new Codec<>(JsonPrimitive::new, JsonElement::getAsDouble);

    private final Function<A, JsonElement> encoder;
    private final Function<JsonElement, A> decoder;

    public Codec(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public JsonElement encode(A value) {
        return encoder.apply(value);
    }

    /**
     * Returns the value or throws, while DataFixerUpper decodes into a DataResult that carries any
     * error.
     */
    public A decode(JsonElement json) {
        return decoder.apply(json);
    }

    /** A JSON object whose keys are the key codec's text. */
    public static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> object.add(keyCodec.encode(key).getAsString(), valueCodec.encode(value)));
            return object;
        }, json -> {
            Map<K, V> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(entry ->
                map.put(keyCodec.decode(new JsonPrimitive(entry.getKey())), valueCodec.decode(entry.getValue())));
            return map;
        });
    }

    public <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return new Codec<>(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    public MapCodec<A> fieldOf(String name) {
        return new MapCodec<>((object, value) -> object.add(name, encode(value)), object -> {
            if (!object.has(name)) {
                throw new IllegalArgumentException("No key " + name + " in " + object);
            }
            return decode(object.get(name));
        });
    }

    public MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>((object, value) -> value.ifPresent(present -> object.add(name, encode(present))),
            object -> object.has(name) ? Optional.of(decode(object.get(name))) : Optional.empty());
    }
}
