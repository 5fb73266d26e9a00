// Stand-in for DataFixerUpper's MapCodec: one field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

public final class MapCodec<A> {
    private final BiConsumer<JsonObject, A> encoder;
    private final Function<JsonObject, A> decoder;

    public MapCodec(BiConsumer<JsonObject, A> encoder, Function<JsonObject, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public void encode(A value, JsonObject object) {
        encoder.accept(object, value);
    }

    /**
     * Throws on bad input instead of returning a DataResult as DataFixerUpper does.
     */
    public A decode(JsonObject object) {
        return decoder.apply(object);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
