// Stand-in for Forge's FMLProxyPacket: a channel name, a payload and the side it is sent to.
package net.minecraftforge.fml.common.network.internal;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLProxyPacket
{
    private final String channel;
    private final PacketBuffer payload;
    private Side target;

    public FMLProxyPacket(PacketBuffer payload, String channel)
    {
        this.payload = payload;
        this.channel = channel;
    }

    public String channel()
    {
        return channel;
    }

    public ByteBuf payload()
    {
        return payload.buffer();
    }

    public Side getTarget()
    {
        return target;
    }

    public void setTarget(Side target)
    {
        this.target = target;
    }
}
