// Stand-in for Minecraft's Attributes: the waypoint transmit range, which the locator bar reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> WAYPOINT_TRANSMIT_RANGE = new Holder<>(new Attribute(60_000_000.0D));

    private Attributes() {
    }
}
