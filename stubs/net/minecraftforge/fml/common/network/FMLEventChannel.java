// Stand-in for Forge's event-driven channel. It loops back inside the stand-in host: a packet to the
// server is posted on the channel's bus as a ServerCustomPacketEvent under the server side, and a
// packet to a player as a ClientCustomPacketEvent under the client side, each with its own copy of
// the payload.
package net.minecraftforge.fml.common.network;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

public class FMLEventChannel
{
    private final String name;
    private final EventBus bus = new EventBus();

    FMLEventChannel(String name)
    {
        this.name = name;
    }

    public void register(Object handler)
    {
        bus.register(handler);
    }

    /** From the client to the server, through the client's connection. */
    public void sendToServer(FMLProxyPacket packet)
    {
        Minecraft client = FMLClientHandler.instance().getClient();
        final NetHandlerPlayServer connection = client == null ? null : client.connection;
        if (connection == null || !connection.isConnected()) return;

        final FMLProxyPacket copy = copyFor(packet, Side.SERVER);
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> bus.post(new FMLNetworkEvent.ServerCustomPacketEvent(copy, connection)));
    }

    /** From the server to the client of one player. */
    public void sendTo(FMLProxyPacket packet, EntityPlayerMP player)
    {
        Minecraft client = FMLClientHandler.instance().getClient();
        // Only a player whose field_71135_a is the local client's connection gets the packet.
        // Forge sends to every player through that player's own connection.
        if (client == null || client.connection == null || client.connection != player.field_71135_a || !client.connection.isConnected()) return;

        final FMLProxyPacket copy = copyFor(packet, Side.CLIENT);
        FMLCommonHandler.instance().runAs(Side.CLIENT, () -> bus.post(new FMLNetworkEvent.ClientCustomPacketEvent(copy)));
    }

    /** From the server to the client of every connected player. */
    public void sendToAll(FMLProxyPacket packet)
    {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        for (EntityPlayerMP player : server.getPlayers().toArray(new EntityPlayerMP[0]))
        {
            sendTo(packet, player);
        }
    }

    private FMLProxyPacket copyFor(FMLProxyPacket packet, Side target)
    {
        FMLProxyPacket copy = new FMLProxyPacket(new PacketBuffer(packet.payload().copy()), name);
        copy.setTarget(target);
        return copy;
    }
}
