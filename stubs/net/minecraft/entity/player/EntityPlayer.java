// Stand-in for Minecraft's player: a message to a player is shown in the chat, here standard output.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayer extends Entity
{
    public EntityPlayer(World world, String name, int entityId)
    {
        super(world, name, entityId);
    }

    @Override
    public void func_145747_a(ITextComponent message)
    {
        System.out.println(message.func_150254_d());
    }
}
