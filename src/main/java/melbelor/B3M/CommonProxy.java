package melbelor.B3M;

import net.minecraftforge.fml.common.network.NetworkRegistry;

/**
 * Server side of the sided proxy, and the base of ClientProxy. It creates the mod's network
 * channel, which PacketDispatcher sends on, and hands incoming packets to a PacketHandler.
 */
public class CommonProxy
{
	public void init()
	{
		// The channel must exist before the handler is registered on it and before
		// PacketDispatcher sends on it.
		B3M_Core.channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(B3M_Core.packetChannelName);
		B3M_Core.channel.register(new PacketHandler());
	}
	
	/** Nothing to render on the server.*/
	public void registerRenderers() {}
}
