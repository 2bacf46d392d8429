/*
 * Checks the settings sync between server and client. Each test builds packets on the server side
 * through Host, delivers them to the client, and then reads B3M_Core's statics. The Recorder is
 * registered once on the mod's channel and stores each payload the client gets in received. The
 * @After step clears that list and runs Host.reset, so every test starts from the start-up
 * settings and no payloads. Packets are built before the reset, so the values the client ends up
 * with can only come from the packet.
 */
package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The settings sync between the server and the client, over the mod's channel. */
public class SyncTest
{
	/** Payloads the client got, as sent. */
	private static final List<ByteBuf> received = new ArrayList<ByteBuf>();
	
	@BeforeClass
	public static void startHost() throws Exception
	{
		Host.start();
		// Registered after Host.start, which leaves B3M_Core.channel set, so the listener sees
		// every later client packet on that channel.
		B3M_Core.channel.register(new Recorder());
	}
	
	public static class Recorder
	{
		@SubscribeEvent
		public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event)
		{
			// The buffer is stored as given. The tests read it only with absolute getInt and
			// writerIndex, which do not move its reader index.
			received.add(event.getPacket().payload());
		}
	}
	
	@After
	public void resetSettings() throws Exception
	{
		Host.reset();
		// Cleared after each test so that counts such as received.size() start from zero.
		received.clear();
	}
	
	private static void sendToClient(final FMLProxyPacket packet)
	{
		// Sent on the server side, as a server-to-player packet. The client handles it within this
		// call, since the tests check the results right after.
		FMLCommonHandler.instance().runAs(Side.SERVER, () -> PacketDispatcher.sendPacketToPlayer(packet, Host.launcher.player));
	}
	
	@Test
	public void clientAsksOnJoiningAndGetsTheFullSettings()
	{
		// The first client tick sends the sync request, and the server's answer is the one payload
		// received.
		Host.launcher.tick(1);
		assertTrue(B3M_Core.sentSyncRequest);
		assertEquals(1, received.size());
		// Type 1 and its 49 values, four bytes each.
		assertEquals(1, received.get(0).getInt(0));
		// Worked size: a 4-byte type plus 49 values of 4 bytes each is 4 + 196 = 200 bytes
		// written.
		assertEquals(200, received.get(0).writerIndex());
		// A second tick must not ask again, so the count stays at one.
		Host.launcher.tick(1);
		assertEquals(1, received.size());
	}
	
	@Test
	public void clientAppliesFullAndTemporarySettings() throws Exception
	{
		B3M_Core.latitude = 45.0F;
		B3M_Core.timeMultiplier = 4;
		B3M_Core.cloudBrightnessMod2[0] = 0.8F;
		// The packet takes these values when it is built. The reset then puts the client's statics
		// back.
		final FMLProxyPacket full = Host.serverPacket(1);
		Host.reset();
		// Cleared so that isDirty afterwards shows the applied packet marked the world data for
		// saving.
		B3M_Core.worldData.setDirty(false);
		
		String chat = Host.printed(() -> sendToClient(full));
		assertEquals(45.0F, B3M_Core.latitude, 0.0F);
		assertEquals(4, B3M_Core.getTimeMultiplier());
		assertEquals(1.0F, B3M_Core.cloudBrightnessMod2[2], 0.0F);
		// Applying a changed multiplier prints a chat notice, which Host.printed captures.
		assertTrue(chat.contains("[B3M] Time multiplier is now 4"));
		assertTrue(B3M_Core.worldData.isDirty());
		
		// Type 2: the temporary multiplier, below the saved range.
		B3M_Core.timeMultiplierTemp = -100;
		final FMLProxyPacket temporary = Host.serverPacket(2);
		// Set back to 4 after building, so the -100 read back can only come from the packet.
		B3M_Core.timeMultiplierTemp = 4;
		sendToClient(temporary);
		assertEquals(-100, B3M_Core.getTimeMultiplier());
		assertEquals(4, B3M_Core.timeMultiplier);
		// The temporary -100 gives a tickScale of 1/100 = 0.01, while the saved timeMultiplier
		// stays 4.
		assertEquals(0.01F, B3M_Core.tickScale, 0.0F);
	}
	
	@Test
	public void outOfRangeValuesAreSkippedAndTheRestApplied() throws Exception
	{
		B3M_Core.latitude = 100.0F;
		B3M_Core.timeMultiplier = 100;
		B3M_Core.syncInterval = -1;
		B3M_Core.seasonLength = Float.NaN;
		B3M_Core.sunSize = 20.0F;
		B3M_Core.darkerNights = "no";
		final FMLProxyPacket packet = Host.serverPacket(1);
		Host.reset();
		
		// The four values out of range or not a number are skipped and keep the values the reset
		// put back. The valid sunSize and darkerNights still apply, so one bad value does not drop
		// the whole packet.
		sendToClient(packet);
		assertEquals(23.5F, B3M_Core.latitude, 0.0F);
		assertEquals(1, B3M_Core.getTimeMultiplier());
		assertEquals(1, B3M_Core.syncInterval);
		assertEquals(91.25F, B3M_Core.seasonLength, 0.0F);
		assertEquals(20.0F, B3M_Core.sunSize, 0.0F);
		assertEquals("no", B3M_Core.darkerNights);
	}
	
	@Test
	public void aWrongEntityIdDisconnectsTheSender() throws Exception
	{
		NetHandlerPlayServer connection = Host.launcher.player.field_71135_a;
		try
		{
			String printed = Host.printed(() -> {
				try
				{
					// A type-99 packet goes from the client to the server, and the server answers
					// by disconnecting the sender with a protocol error.
					PacketDispatcher.sendPacketToServer(PacketHandler.createSyncPacket(99));
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			assertTrue(printed.contains("Disconnected: Protocol error, unexpected packet"));
			assertFalse(connection.isConnected());
			assertFalse(Host.launcher.server.getPlayers().contains(Host.launcher.player));
			// Nothing reaches the client's Recorder once the sender is disconnected.
			assertTrue(received.isEmpty());
		}
		finally
		{
			// Rebuilds the connection and the player-list entry so later tests in this JVM still
			// have a connected player.
			Host.launcher.client.connection = new NetHandlerPlayServer(Host.launcher.server, Host.launcher.player);
			Host.launcher.server.getPlayers().add(Host.launcher.player);
		}
	}
}
