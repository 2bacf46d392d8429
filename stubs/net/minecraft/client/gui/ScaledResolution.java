// Stand-in for Minecraft's ScaledResolution: the GUI scale factor for the display size. Automatic
// scale (0) takes the largest factor that still leaves 320x240 units; a fixed scale is capped the same
// way.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution
{
    private final int scaleFactor;
    private final int scaledWidth;

    public ScaledResolution(Minecraft mc)
    {
        int limit = mc.field_71474_y.field_74335_Z == 0 ? Integer.MAX_VALUE : mc.field_71474_y.field_74335_Z;
        int factor = 1;
        while (factor < limit && mc.field_71443_c / (factor + 1) >= 320 && mc.field_71440_d / (factor + 1) >= 240)
        {
            factor++;
        }
        // Skips Minecraft's lowering of an odd factor for a Unicode font.
        scaleFactor = factor;
        scaledWidth = (mc.field_71443_c + factor - 1) / factor;
    }

    public int func_78325_e()
    {
        return scaleFactor;
    }

    /** The screen width in GUI units. */
    public int func_78326_a()
    {
        return scaledWidth;
    }
}
