// Stand-in for Minecraft's WorldProvider: the dimension, the plain celestial angle (a day fraction,
// 0 at noon, 0.75 at world time 0), sky light, cloud height and the moon's brightness per phase.
package net.minecraft.world;

public class WorldProvider
{
    /** Moon brightness per phase: full, waning to new, waxing back. */
    public static final float[] field_111203_a = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    private final int dimension;

    public WorldProvider(int dimension)
    {
        this.dimension = dimension;
    }

    public int getDimension()
    {
        return dimension;
    }

    public float func_76563_a(long worldTime, float partialTicks)
    {
        float angle = ((worldTime % 24000L) + partialTicks) / 24000.0F - 0.25F;
        // Minecraft then smooths the angle along a cosine; this doesn't.
        return angle < 0.0F ? angle + 1.0F : angle;
    }

    /** True where the world has a sky. */
    public boolean func_191066_m()
    {
        return dimension == 0;
    }

    public float func_76571_f()
    {
        return 128.0F;
    }

    /** One phase a day, in a cycle of eight. */
    public int getMoonPhase(long worldTime)
    {
        return (int)(worldTime / 24000L % 8L + 8L) % 8;
    }
}
