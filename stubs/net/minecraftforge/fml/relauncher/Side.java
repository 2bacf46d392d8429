// Stand-in for Forge's Side: the client or the server.
package net.minecraftforge.fml.relauncher;

public enum Side
{
    CLIENT, SERVER;

    /**
     * Unlike Forge's Side, this one has no isServer.
     */
    public boolean isClient()
    {
        return this == CLIENT;
    }
}
