// Stand-in for Forge's NetworkRegistry: makes the loopback channels of the stand-in host.
package net.minecraftforge.fml.common.network;

public enum NetworkRegistry
{
    INSTANCE;

    /**
     * Each call makes a separate channel, and nothing is registered, unlike Forge.
     */
    public FMLEventChannel newEventDrivenChannel(String name)
    {
        return new FMLEventChannel(name);
    }
}
