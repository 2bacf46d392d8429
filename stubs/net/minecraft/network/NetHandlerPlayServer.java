// Stand-in for Minecraft's server end of a player's connection. Disconnecting prints the reason and
// drops the player from the server.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class NetHandlerPlayServer
{
    public final EntityPlayerMP field_147369_b;
    private final MinecraftServer server;
    private boolean connected = true;

    public NetHandlerPlayServer(MinecraftServer server, EntityPlayerMP player)
    {
        this.server = server;
        this.field_147369_b = player;
        player.field_71135_a = this;
    }

    public void func_194028_b(ITextComponent reason)
    {
        // Prints only; Minecraft sends the reason to the client.
        System.out.println("Disconnected: " + reason.func_150254_d());
        connected = false;
        server.getPlayers().remove(field_147369_b);
    }

    public boolean isConnected()
    {
        return connected;
    }
}
