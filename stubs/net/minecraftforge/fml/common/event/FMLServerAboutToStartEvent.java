// Stand-in for Forge's server-about-to-start lifecycle event.
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.relauncher.Side;

public class FMLServerAboutToStartEvent extends FMLStateEvent
{
    public FMLServerAboutToStartEvent(Side side)
    {
        super(side);
    }
}
