// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.util;

import net.minecraft.client.Minecraft;

public final class RenderUtil {
    private RenderUtil() {}

    /** The client's clock in ticks: the client level's game time, else wall-clock ticks. */
    public static double getCurrentTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.level != null) return mc.level.getGameTime();
        return System.nanoTime() / 50_000_000.0;
    }
}
