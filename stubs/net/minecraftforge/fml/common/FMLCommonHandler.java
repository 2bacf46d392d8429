// Stand-in for Forge's FMLCommonHandler: the physical side, the side whose work runs now, and the server.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler
{
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private Side side = Side.CLIENT;
    private Side effectiveSide = Side.CLIENT;
    private MinecraftServer server;

    public static FMLCommonHandler instance()
    {
        return INSTANCE;
    }

    /** The physical side: the client program or the dedicated server. */
    public Side getSide()
    {
        return side;
    }

    /** The side whose work is running now. */
    public Side getEffectiveSide()
    {
        // Forge decides this from the current thread; here runAs sets it.
        return effectiveSide;
    }

    public MinecraftServer getMinecraftServerInstance()
    {
        return server;
    }

    /** Set by the host when it starts. */
    public void setSide(Side side)
    {
        this.side = side;
        this.effectiveSide = side;
    }

    public void setMinecraftServerInstance(MinecraftServer server)
    {
        this.server = server;
    }

    /** Runs the work as the given side would, then gives the thread back to the side it had. */
    public void runAs(Side side, Runnable work)
    {
        Side previous = effectiveSide;
        effectiveSide = side;
        try
        {
            work.run();
        }
        finally
        {
            effectiveSide = previous;
        }
    }
}
