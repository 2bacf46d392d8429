// Stand-in for Forge's network events: a custom packet arrived at the server or at the client.
package net.minecraftforge.fml.common.network;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

public class FMLNetworkEvent extends Event
{
    private final FMLProxyPacket packet;
    private final Object handler;

    FMLNetworkEvent(FMLProxyPacket packet, Object handler)
    {
        this.packet = packet;
        this.handler = handler;
    }

    public FMLProxyPacket getPacket()
    {
        return packet;
    }

    /** The connection the packet came through. */
    public Object getHandler()
    {
        return handler;
    }

    public static class ServerCustomPacketEvent extends FMLNetworkEvent
    {
        public ServerCustomPacketEvent(FMLProxyPacket packet, NetHandlerPlayServer handler)
        {
            super(packet, handler);
        }
    }

    public static class ClientCustomPacketEvent extends FMLNetworkEvent
    {
        public ClientCustomPacketEvent(FMLProxyPacket packet)
        {
            // The handler is always null here. Forge passes the client's network handler.
            super(packet, null);
        }
    }
}
