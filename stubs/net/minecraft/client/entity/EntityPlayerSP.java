// Stand-in for Minecraft's client player.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityPlayerSP extends EntityPlayer
{
    public EntityPlayerSP(World world, String name, int entityId)
    {
        super(world, name, entityId);
    }
}
