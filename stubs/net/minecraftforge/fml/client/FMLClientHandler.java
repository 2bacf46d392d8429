// Stand-in for Forge's FMLClientHandler: hands out the client, which the host creates.
package net.minecraftforge.fml.client;

import net.minecraft.client.Minecraft;

public class FMLClientHandler
{
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    private Minecraft client;

    public static FMLClientHandler instance()
    {
        return INSTANCE;
    }

    public Minecraft getClient()
    {
        return client;
    }

    public void setClient(Minecraft client)
    {
        this.client = client;
    }
}
