// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec for a record, from its fields and its constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private F read(JsonObject object) {
        return field.decode(object);
    }

    private void write(O value, JsonObject object) {
        field.encode(getter.apply(value), object);
    }

    /**
     * A missing required field throws from the constructor call rather than giving an error
     * result.
     */
    private static <O> Codec<O> codec(List<RecordCodecBuilder<O, ?>> fields, Function<JsonObject, O> constructor) {
        return new Codec<>(value -> {
            JsonObject object = new JsonObject();
            fields.forEach(field -> field.write(value, object));
            return object;
        }, json -> constructor.apply(json.getAsJsonObject()));
    }

    /**
     * Offers only one- and four-field groups, where DataFixerUpper groups up to sixteen fields.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(
            RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public Codec<O> apply(Instance<O> instance, Function<F1, O> function) {
            return codec(List.of(f1), object -> function.apply(f1.read(object)));
        }
    }

    public record P4<O, F1, F2, F3, F4>(
        RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        public Codec<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> function) {
            return codec(List.of(f1, f2, f3, f4), object -> function.apply(f1.read(object), f2.read(object), f3.read(object), f4.read(object)));
        }
    }

    @FunctionalInterface
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }
}
