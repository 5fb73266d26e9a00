// Stand-in for Minecraft's GameRules: rule values the host sets, else each rule's default.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final GameRule<Boolean> LOCATOR_BAR = new GameRule<>("locatorBar", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }

    public record GameRule<T>(String id, T defaultValue) {
    }
}
