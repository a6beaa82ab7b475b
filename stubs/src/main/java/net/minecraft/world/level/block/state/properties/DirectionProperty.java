// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    /**
     * Duplicate values are kept here; vanilla keeps each value once.
     */
    protected DirectionProperty(String name, Direction... values) { super(name, Direction.class, Arrays.asList(values)); }

    public static DirectionProperty create(String name, Direction... values) { return new DirectionProperty(name, values); }

    @Override public String getName(Direction value) { return value.name().toLowerCase(Locale.ROOT); }
}
