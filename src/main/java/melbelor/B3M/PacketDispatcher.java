package melbelor.B3M;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/**
 * Thin wrappers that send packets over the mod's shared channel.
 */
public class PacketDispatcher
{
	/** Send to a single player.*/
	protected static void sendPacketToPlayer(FMLProxyPacket packet, EntityPlayerMP player)
	{
		B3M_Core.channel.sendTo(packet, player);
	}
	
	/** Send to all players.*/
	protected static void sendPacketToAllPlayers(FMLProxyPacket packet)
	{
		B3M_Core.channel.sendToAll(packet);
	}
	
	/** Send to server.*/
	protected static void sendPacketToServer(FMLProxyPacket packet)
	{
		B3M_Core.channel.sendToServer(packet);
	}
}
