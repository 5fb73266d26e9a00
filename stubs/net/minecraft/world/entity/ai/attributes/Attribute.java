// Stand-in for Minecraft's Attribute: a kind of entity attribute with its default base value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
}
