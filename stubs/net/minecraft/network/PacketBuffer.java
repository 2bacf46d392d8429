// Stand-in for Minecraft's PacketBuffer: wraps a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Unlike Minecraft's, not itself a ByteBuf.
 */
public class PacketBuffer
{
    private final ByteBuf buffer;

    public PacketBuffer(ByteBuf buffer)
    {
        this.buffer = buffer;
    }

    public ByteBuf buffer()
    {
        return buffer;
    }
}
