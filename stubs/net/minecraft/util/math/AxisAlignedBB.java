// Stand-in for Minecraft's AxisAlignedBB: a box; the mod reads its lowest Y.
package net.minecraft.util.math;

public class AxisAlignedBB
{
    /** minY */
    public final double field_72338_b;

    public AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
    {
        // Only minY is kept, unlike Minecraft.
        this.field_72338_b = minY;
    }
}
