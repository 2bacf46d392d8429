// Stand-in for Minecraft's Entity: id, name, position and rotation, the facing derived from the yaw
// (0 faces south, 90 west), and messages, which an entity ignores.
package net.minecraft.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class Entity implements ICommandSender
{
    private static final EnumFacing[] BY_YAW = {EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.NORTH, EnumFacing.EAST};

    public World world;
    /** posX, posY, posZ */
    public double field_70165_t;
    public double field_70163_u = 64.0D;
    public double field_70161_v;
    /** rotationYaw, rotationPitch */
    public float field_70177_z;
    public float field_70125_A;

    private final int entityId;
    private final String name;

    public Entity(World world, String name, int entityId)
    {
        this.world = world;
        this.name = name;
        this.entityId = entityId;
    }

    public int func_145782_y()
    {
        return entityId;
    }

    public ITextComponent func_145748_c_()
    {
        // A plain name here; Minecraft adds team formatting, a hover event and an insertion.
        return new TextComponentString(name);
    }

    public EnumFacing func_174811_aO()
    {
        return BY_YAW[(int)Math.floor(field_70177_z / 90.0D + 0.5D) & 3];
    }

    public AxisAlignedBB func_174813_aQ()
    {
        // Rebuilt from the position on each call here, always 0.6 by 1.8; Minecraft returns a
        // stored box sized for each entity.
        return new AxisAlignedBB(field_70165_t - 0.3D, field_70163_u, field_70161_v - 0.3D, field_70165_t + 0.3D, field_70163_u + 1.8D, field_70161_v + 0.3D);
    }

    @Override
    public void func_145747_a(ITextComponent message) {}
}
