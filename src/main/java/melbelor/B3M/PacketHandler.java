/*
 * Carries the mod's world settings from the server to each client over one custom channel. A
 * request packet holds a single int, and the server-side event handler answers with the full
 * settings packet from createSyncPacket(1) only when that int equals the sending player's entity
 * ID. The client-side handler reads either that full packet or a short one holding only the
 * temporary time multiplier, range-checks each value and writes the accepted ones into the static
 * fields of B3M_Core. Reader and writer share one fixed field order with no tags, so adding,
 * removing or moving a field means changing handleSync and createSyncPacket together.
 */
package melbelor.B3M;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.IOException;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PacketHandler {
	/**
	 * Shared by both event handlers: every Throwable they catch, every out-of-range setting and
	 * any entity ID mismatch ends up here at error level.
	 */
	private static Logger logger = LogManager.getLogger("B3M PacketHandler");

	/**
	 * Runs for custom packets arriving on the server. Packets on other channels fall through
	 * untouched; for ours, the sending player is taken from the handler's field_147369_b and
	 * passed on with the packet's target side. Any Throwable from reading or replying is logged
	 * and swallowed, so a malformed request never escapes this method.
	 */
	@SubscribeEvent
    public void onPacketData(FMLNetworkEvent.ServerCustomPacketEvent event) {
		String channelName = event.getPacket().channel();
		try {
			if (channelName.equals(B3M_Core.packetChannelName)) {
				// A handler of another type throws ClassCastException, which the catch below logs.
				NetHandlerPlayServer theNetHandlerPlayServer = (NetHandlerPlayServer)event.getHandler();
				EntityPlayerMP senderPlayer = theNetHandlerPlayServer.field_147369_b;
				handleSyncRequest(event.getPacket(), event.getPacket().getTarget(), senderPlayer);
			}
		}
		catch (Throwable e) {
			logger.error(e);
		}
	}

	/**
	 * Client counterpart of the handler above, present only on the client side. Packets on our
	 * channel go to handleSync with the local player read from B3M_Core.mc, which handleSync uses
	 * only for chat feedback. Errors are logged the same way, and because handleSync reads the
	 * whole payload before changing anything, a payload that fails during reading leaves the
	 * current settings in place.
	 */
	@SideOnly(Side.CLIENT)
	@SubscribeEvent
    public void onPacketData(FMLNetworkEvent.ClientCustomPacketEvent event) {
		String channelName = event.getPacket().channel();
		try {
			if (channelName.equals(B3M_Core.packetChannelName)) {
				EntityPlayerSP thePlayer = B3M_Core.mc.field_71439_g;
				handleSync(event.getPacket(), event.getPacket().getTarget(), thePlayer);
			}
		}
		catch (Throwable e) {
			logger.error(e);
		}
	}

	/**
	 * Answers a sync request. Packets whose target is not the server are dropped silently. The
	 * payload must start with one int; reading it from an empty payload throws and ends in the
	 * caller's catch, so no reply is sent.
	 */
	private void handleSyncRequest(FMLProxyPacket packet, Side targetSide, EntityPlayerMP senderPlayer) throws IOException {
		if (targetSide == Side.SERVER) {
			ByteBuf data = packet.payload();
			ByteBufInputStream dataInput = new ByteBufInputStream(data);
			int entityId = dataInput.readInt();
			// Only the first four bytes are read; any extra bytes in the request are ignored.
			dataInput.close();

			// Only answer requests that carry the sender's own entity ID
			if (senderPlayer.func_145782_y() == entityId) {
				// The reply is built with id 1, which on the server side yields the full settings
				// payload, and it goes only to the player who asked.
				PacketDispatcher.sendPacketToPlayer(createSyncPacket(1), senderPlayer);
			}
			else {
                // On a mismatch no settings are sent; a text message is passed to func_194028_b on
                // the player's field_71135_a, then both the received and the expected ID are
                // logged.
                senderPlayer.field_71135_a.func_194028_b(new TextComponentString("Protocol error, unexpected packet"));
                logger.error("ERROR - Entity ID mismatch from " + senderPlayer.func_145748_c_() + ", received ID = " + entityId + ", expected ID = " + senderPlayer.func_145782_y());
			}
		}
	}

	/**
	 * Applies a settings packet from the server. The first int picks the layout: 1 is the full
	 * sync, 2 is the temporary time multiplier alone, and any other ID is ignored. Each received
	 * value is applied only when it is in range and differs from the stored one; an out-of-range
	 * value is logged and the old value kept, so one bad field does not block the others.
	 */
	@SideOnly(Side.CLIENT)
	private void handleSync(FMLProxyPacket packet, Side targetSide, EntityPlayer player) throws IOException {
		if (targetSide == Side.CLIENT) {
			ByteBufInputStream dataInput = new ByteBufInputStream(packet.payload());
			// The ID is the first int of every server payload; an empty payload throws here and
			// nothing is changed.
			int packetId = dataInput.readInt();

			// Layout for ID 1 after the ID itself: 8 ints, 5 floats, 9 ints, 19 floats, then 8
			// ints, which is 49 four-byte values, so a complete packet is 4 + 196 = 200 bytes. The
			// order must match createSyncPacket exactly; if one field shifts, every later field is
			// read from its neighbour's bytes.
			if (packetId == 1) {

	    		// Read data
	    		int enabled = dataInput.readInt();
	    		int timeMultiplier = dataInput.readInt();
	    		int systemTime = dataInput.readInt();
	    		int variableSunDeclination = dataInput.readInt();
	    		int daylightSaving = dataInput.readInt();
	    		int sereneSeasonControl = dataInput.readInt();
	    		int startYear = dataInput.readInt();
	    		int syncInterval = dataInput.readInt();
	    		// Floats come in as the four-byte values written by writeFloat on the server, so
	    		// no conversion or scaling is applied.
	    		float dawnSunAngle = dataInput.readFloat();
	    		float sunTilt = dataInput.readFloat();
	    		float seasonLength = dataInput.readFloat();
	    		float latitude = dataInput.readFloat();
	    		float localOffset = dataInput.readFloat();
	    		int roundCelestials = dataInput.readInt();
	    		int tintCelestials = dataInput.readInt();
	    		int darkerNights = dataInput.readInt();
	    		int scalingSunSize = dataInput.readInt();
	    		int modifySunBrightness = dataInput.readInt();
	    		int modifyStarBrightness = dataInput.readInt();
	    		int modifyClouds = dataInput.readInt();
	    		int moonLight = dataInput.readInt();
	    		int resetWeatherAfterSleep = dataInput.readInt();
	    		float sunSize = dataInput.readFloat();
	    		float moonSize = dataInput.readFloat();
	    		float starSize = dataInput.readFloat();
	    		float skyColorMod = dataInput.readFloat();
	    		float fogColorMod = dataInput.readFloat();
	    		float sunBrightnessFactor = dataInput.readFloat();
	    		float sunBrightnessMod = dataInput.readFloat();
	    		float moonBrightnessMod = dataInput.readFloat();
	    		float nightBrightnessMod = dataInput.readFloat();
	    		float starBrightnessMod = dataInput.readFloat();
	    		float starBrightnessMod2 = dataInput.readFloat();
	    		float updateLightmap1L = dataInput.readFloat();
	    		float updateLightmap1R = dataInput.readFloat();
	    		float updateLightmap2L = dataInput.readFloat();
	    		float updateLightmap2R = dataInput.readFloat();
	    		float colorsSunriseSunsetMod = dataInput.readFloat();
				float cloudBrightnessMod = dataInput.readFloat();
				float cloudBrightnessMod2 = dataInput.readFloat();
				float fogColorModNight = dataInput.readFloat();
	    		// Thunder and rain durations arrive as four ints each, in array index order 0 to
	    		// 3.
	    		int thunderDurationRange0 = dataInput.readInt();
	    		int thunderDurationRange1 = dataInput.readInt();
	    		int thunderDurationRange2 = dataInput.readInt();
	    		int thunderDurationRange3 = dataInput.readInt();
	    		int rainDurationRange0 = dataInput.readInt();
	    		int rainDurationRange1 = dataInput.readInt();
	    		int rainDurationRange2 = dataInput.readInt();
	    		int rainDurationRange3 = dataInput.readInt();
	    		// Closed only after the last read. Because all 49 values are read before any
	    		// assignment below, a truncated payload throws during the reads and no setting
	    		// changes at all.
	    		dataInput.close();

	    		// Set when any stored setting changes, so the world data is flagged once at the
	    		// end rather than per field. The time multiplier branch below does not touch it.
	    		boolean modified = false;

	    		// Write data from the packet
	    		if (enabled == 1 && !B3M_Core.enabled.equalsIgnoreCase("yes")) {
	    			// Flags arrive as 1 for yes and 0 for no; any other int leaves the flag as it
	    			// is. The check is case-insensitive, so a stored "YES" already counts as yes
	    			// and is neither rewritten nor counted as a change.
	    			B3M_Core.enabled = "yes";
	                modified = true;
	    		}
	    		else if (enabled == 0 && !B3M_Core.enabled.equalsIgnoreCase("no")) {
	    			B3M_Core.enabled = "no";
	                modified = true;
	    		}

	    		// Accepted range is -20 to 72 inclusive. A new value goes through
	    		// B3M_Core.setScale and is announced to the player in chat instead of setting
	    		// modified. Example: receiving 24 while 12 is stored calls setScale(24) and shows
	    		// "[B3M] Time multiplier is now 24"; receiving 73 only logs an error.
	    		if (timeMultiplier < -20 || timeMultiplier > 72) logger.error("Error - Time multiplier value out of range, received value = " + timeMultiplier);
	    		else if (timeMultiplier != B3M_Core.timeMultiplier) {
	    			B3M_Core.setScale(timeMultiplier);
	    			player.func_145747_a(new TextComponentString("[B3M] Time multiplier is now " + timeMultiplier));
	    		}

	    		if (systemTime == 1 && !B3M_Core.systemTime.equalsIgnoreCase("yes")) {
	    			B3M_Core.systemTime = "yes";
	    			// Turning system time on also sets tickScale to 72.0F; turning it off leaves
	    			// tickScale as it was.
	    			B3M_Core.tickScale = 72.0F;
	                modified = true;
	    		}
	    		else if (systemTime == 0 && !B3M_Core.systemTime.equalsIgnoreCase("no")) {
	    			B3M_Core.systemTime = "no";
	                modified = true;
	    		}

	    		if (variableSunDeclination == 1 && !B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")) {
	    			B3M_Core.variableSunDeclination = "yes";
	                modified = true;
	    		}
	    		else if (variableSunDeclination == 0 && !B3M_Core.variableSunDeclination.equalsIgnoreCase("no")) {
	    			B3M_Core.variableSunDeclination = "no";
	                modified = true;
	    		}

	    		if (daylightSaving == 1 && !B3M_Core.daylightSaving.equalsIgnoreCase("yes")) {
	    			B3M_Core.daylightSaving = "yes";
	                modified = true;
	    		}
	    		else if (daylightSaving == 0 && !B3M_Core.daylightSaving.equalsIgnoreCase("no")) {
	    			B3M_Core.daylightSaving = "no";
	                modified = true;
	    		}

	    		if (sereneSeasonControl == 1 && !B3M_Core.sereneSeasonControl.equalsIgnoreCase("yes")) {
	    			B3M_Core.sereneSeasonControl = "yes";
	                modified = true;
	    		}
	    		else if (sereneSeasonControl == 0 && !B3M_Core.sereneSeasonControl.equalsIgnoreCase("no")) {
	    			B3M_Core.sereneSeasonControl = "no";
	                modified = true;
	    		}

	    		// Years 1 to 9500 inclusive are accepted; 0 or 9501 is logged and the stored year
	    		// kept.
	    		if (startYear < 1 || startYear > 9500) logger.error("Error - StartYear value out of range, received value = " + startYear);
	    		else if (startYear != B3M_Core.startYear) {
	    			B3M_Core.startYear = startYear;
	            	modified = true;
	            }

	            // Accepted from 0 to 3600 inclusive, so 0 passes the check here.
	            if (syncInterval < 0 || syncInterval > 3600) logger.error("Error - SyncInterval value out of range, received value = " + syncInterval);
	            else if (syncInterval != B3M_Core.syncInterval) {
	            	B3M_Core.syncInterval = syncInterval;
	            	modified = true;
	            }

	            // Float checks are written so that NaN counts as out of range
	            if (!(dawnSunAngle >= -10.0F && dawnSunAngle <= 10.0F)) logger.error("Error - DawnSunAngle value out of range, received value = " + dawnSunAngle);
	            else if (dawnSunAngle != B3M_Core.dawnSunAngle) {
	            	B3M_Core.dawnSunAngle = dawnSunAngle;
	            	modified = true;
	    		}

	            // Tilt is limited to 23.5 either side of zero, inclusive at both ends.
	            if (!(sunTilt >= -23.5F && sunTilt <= 23.5F)) logger.error("Error - SunTilt value out of range, received value = " + sunTilt);
	            else if (sunTilt != B3M_Core.sunTilt) {
	            	B3M_Core.sunTilt = sunTilt;
	            	modified = true;
	            }

	            // Season length must lie between 7 and 91.5 inclusive.
	            if (!(seasonLength >= 7.0F && seasonLength <= 91.5F)) logger.error("Error - SeasonLength value out of range, received value = " + seasonLength);
	            else if (seasonLength != B3M_Core.seasonLength) {
	            	B3M_Core.seasonLength = seasonLength;
	            	modified = true;
	            }

	            // Latitude and the local offset below share the same -90 to 90 inclusive range.
	            if (!(latitude >= -90.0F && latitude <= 90.0F)) logger.error("Error - Latitude value out of range, received value = " + latitude);
	            else if (latitude != B3M_Core.latitude) {
	            	B3M_Core.latitude = latitude;
	            	modified = true;
	    		}

	            if (!(localOffset >= -90.0F && localOffset <= 90.0F)) logger.error("Error - LocalOffset value out of range, received value = " + localOffset);
	            else if (localOffset != B3M_Core.localOffset) {
	            	B3M_Core.localOffset = localOffset;
	            	modified = true;
	    		}

	    		// The nine flags from here through resetWeatherAfterSleep follow the same 1 or 0
	    		// rule as the flags above.
	    		if (roundCelestials == 1 && !B3M_Core.roundCelestials.equalsIgnoreCase("yes")) {
	    			B3M_Core.roundCelestials = "yes";
	                modified = true;
	    		}
	    		else if (roundCelestials == 0 && !B3M_Core.roundCelestials.equalsIgnoreCase("no")) {
	    			B3M_Core.roundCelestials = "no";
	                modified = true;
	    		}

	    		if (tintCelestials == 1 && !B3M_Core.tintCelestials.equalsIgnoreCase("yes")) {
	    			B3M_Core.tintCelestials = "yes";
	                modified = true;
	    		}
	    		else if (tintCelestials == 0 && !B3M_Core.tintCelestials.equalsIgnoreCase("no")) {
	    			B3M_Core.tintCelestials = "no";
	                modified = true;
	    		}

	    		if (darkerNights == 1 && !B3M_Core.darkerNights.equalsIgnoreCase("yes")) {
	    			B3M_Core.darkerNights = "yes";
	                modified = true;
	    		}
	    		else if (darkerNights == 0 && !B3M_Core.darkerNights.equalsIgnoreCase("no")) {
	    			B3M_Core.darkerNights = "no";
	                modified = true;
	    		}

	    		if (scalingSunSize == 1 && !B3M_Core.scalingSunSize.equalsIgnoreCase("yes")) {
	    			B3M_Core.scalingSunSize = "yes";
	                modified = true;
	    		}
	    		else if (scalingSunSize == 0 && !B3M_Core.scalingSunSize.equalsIgnoreCase("no")) {
	    			B3M_Core.scalingSunSize = "no";
	                modified = true;
	    		}

	    		if (modifySunBrightness == 1 && !B3M_Core.modifySunBrightness.equalsIgnoreCase("yes")) {
	    			B3M_Core.modifySunBrightness = "yes";
	                modified = true;
	    		}
	    		else if (modifySunBrightness == 0 && !B3M_Core.modifySunBrightness.equalsIgnoreCase("no")) {
	    			B3M_Core.modifySunBrightness = "no";
	                modified = true;
	    		}

	    		if (modifyStarBrightness == 1 && !B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes")) {
	    			B3M_Core.modifyStarBrightness = "yes";
	                modified = true;
	    		}
	    		else if (modifyStarBrightness == 0 && !B3M_Core.modifyStarBrightness.equalsIgnoreCase("no")) {
	    			B3M_Core.modifyStarBrightness = "no";
	                modified = true;
	    		}

	    		if (modifyClouds == 1 && !B3M_Core.modifyClouds.equalsIgnoreCase("yes")) {
	    			B3M_Core.modifyClouds = "yes";
	                modified = true;
	    		}
	    		else if (modifyClouds == 0 && !B3M_Core.modifyClouds.equalsIgnoreCase("no")) {
	    			B3M_Core.modifyClouds = "no";
	                modified = true;
	    		}

	    		if (moonLight == 1 && !B3M_Core.moonLight.equalsIgnoreCase("yes")) {
	    			B3M_Core.moonLight = "yes";
	                modified = true;
	    		}
	    		else if (moonLight == 0 && !B3M_Core.moonLight.equalsIgnoreCase("no")) {
	    			B3M_Core.moonLight = "no";
	                modified = true;
	    		}

	    		if (resetWeatherAfterSleep == 1 && !B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("yes")) {
	    			B3M_Core.resetWeatherAfterSleep = "yes";
	                modified = true;
	    		}
	    		else if (resetWeatherAfterSleep == 0 && !B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("no")) {
	    			B3M_Core.resetWeatherAfterSleep = "no";
	                modified = true;
	    		}

	            // Sun and moon sizes share the 7.5 to 40 inclusive range.
	            if (!(sunSize >= 7.5F && sunSize <= 40F)) logger.error("Error - SunSize value out of range, received value = " + sunSize);
	            else if (sunSize != B3M_Core.sunSize) {
	            	B3M_Core.sunSize = sunSize;
	            	modified = true;
	    		}

	            if (!(moonSize >= 7.5F && moonSize <= 40F)) logger.error("Error - MoonSize value out of range, received value = " + moonSize);
	            else if (moonSize != B3M_Core.moonSize) {
	            	B3M_Core.moonSize = moonSize;
	            	modified = true;
	    		}

	            // Star size and every colour and brightness factor after it, through
	            // fogColorModNight, must lie between 0 and 1 inclusive.
	            if (!(starSize >= 0.0F && starSize <= 1.0F)) logger.error("Error - StarSize value out of range, received value = " + starSize);
	            else if (starSize != B3M_Core.starSize) {
	            	B3M_Core.starSize = starSize;
	            	modified = true;
	    		}

	            if (!(skyColorMod >= 0.0F && skyColorMod <= 1.0F)) logger.error("Error - SkyColorMod value out of range, received value = " + skyColorMod);
	            else if (skyColorMod != B3M_Core.skyColorMod) {
	            	B3M_Core.skyColorMod = skyColorMod;
	            	modified = true;
	    		}

	            if (!(fogColorMod >= 0.0F && fogColorMod <= 1.0F)) logger.error("Error - FogColorMod value out of range, received value = " + fogColorMod);
	            else if (fogColorMod != B3M_Core.fogColorMod) {
	            	B3M_Core.fogColorMod = fogColorMod;
	            	modified = true;
	    		}

	            if (!(sunBrightnessFactor >= 0.0F && sunBrightnessFactor <= 1.0F)) logger.error("Error - SunBrightnessFactor value out of range, received value = " + sunBrightnessFactor);
	            else if (sunBrightnessFactor != B3M_Core.sunBrightnessFactor) {
	            	B3M_Core.sunBrightnessFactor = sunBrightnessFactor;
	            	modified = true;
	    		}

	            if (!(sunBrightnessMod >= 0.0F && sunBrightnessMod <= 1.0F)) logger.error("Error - SunBrightnessMod value out of range, received value = " + sunBrightnessMod);
	            else if (sunBrightnessMod != B3M_Core.sunBrightnessMod) {
	            	B3M_Core.sunBrightnessMod = sunBrightnessMod;
	            	modified = true;
	    		}

	            if (!(moonBrightnessMod >= 0.0F && moonBrightnessMod <= 1.0F)) logger.error("Error - MoonBrightnessMod value out of range, received value = " + moonBrightnessMod);
	            else if (moonBrightnessMod != B3M_Core.moonBrightnessMod) {
	            	B3M_Core.moonBrightnessMod = moonBrightnessMod;
	            	modified = true;
	    		}

	            if (!(nightBrightnessMod >= 0.0F && nightBrightnessMod <= 1.0F)) logger.error("Error - NightBrightnessMod value out of range, received value = " + nightBrightnessMod);
	            else if (nightBrightnessMod != B3M_Core.nightBrightnessMod) {
	            	B3M_Core.nightBrightnessMod = nightBrightnessMod;
	            	modified = true;
	    		}

	            if (!(starBrightnessMod >= 0.0F && starBrightnessMod <= 1.0F)) logger.error("Error - StarBrightnessMod value out of range, received value = " + starBrightnessMod);
	            else if (starBrightnessMod != B3M_Core.starBrightnessMod) {
	            	B3M_Core.starBrightnessMod = starBrightnessMod;
	            	modified = true;
	    		}

	            if (!(starBrightnessMod2 >= 0.0F && starBrightnessMod2 <= 1.0F)) logger.error("Error - StarBrightnessMod2 value out of range, received value = " + starBrightnessMod2);
	            else if (starBrightnessMod2 != B3M_Core.starBrightnessMod2) {
	            	B3M_Core.starBrightnessMod2 = starBrightnessMod2;
	            	modified = true;
	    		}

	            if (!(updateLightmap1L >= 0.0F && updateLightmap1L <= 1.0F)) logger.error("Error - UpdateLightmap1L value out of range, received value = " + updateLightmap1L);
	            else if (updateLightmap1L != B3M_Core.updateLightmap1L) {
	            	B3M_Core.updateLightmap1L = updateLightmap1L;
	            	modified = true;
	    		}

	            if (!(updateLightmap1R >= 0.0F && updateLightmap1R <= 1.0F)) logger.error("Error - UpdateLightmap1R value out of range, received value = " + updateLightmap1R);
	            else if (updateLightmap1R != B3M_Core.updateLightmap1R) {
	            	B3M_Core.updateLightmap1R = updateLightmap1R;
	            	modified = true;
	    		}

	            if (!(updateLightmap2L >= 0.0F && updateLightmap2L <= 1.0F)) logger.error("Error - UpdateLightmap2L value out of range, received value = " + updateLightmap2L);
	            else if (updateLightmap2L != B3M_Core.updateLightmap2L) {
	            	B3M_Core.updateLightmap2L = updateLightmap2L;
	            	modified = true;
	    		}

	            if (!(updateLightmap2R >= 0.0F && updateLightmap2R <= 1.0F)) logger.error("Error - UpdateLightmap2R value out of range, received value = " + updateLightmap2R);
	            else if (updateLightmap2R != B3M_Core.updateLightmap2R) {
	            	B3M_Core.updateLightmap2R = updateLightmap2R;
	            	modified = true;
	    		}

	            if (!(colorsSunriseSunsetMod >= 0.0F && colorsSunriseSunsetMod <= 1.0F)) logger.error("Error - ColorsSunriseSunsetMod value out of range, received value = " + colorsSunriseSunsetMod);
	            else if (colorsSunriseSunsetMod != B3M_Core.colorsSunriseSunsetMod) {
	            	B3M_Core.colorsSunriseSunsetMod = colorsSunriseSunsetMod;
	            	modified = true;
	    		}

	            if (!(cloudBrightnessMod >= 0.0F && cloudBrightnessMod <= 1.0F)) logger.error("Error - CloudBrightnessMod value out of range, received value = " + cloudBrightnessMod);
	            else if (cloudBrightnessMod != B3M_Core.cloudBrightnessMod) {
	            	B3M_Core.cloudBrightnessMod = cloudBrightnessMod;
	            	modified = true;
	    		}

	            // Only index 0 of the stored three-element array is compared, and the one received
	            // number fills all three slots: indices 0 and 1 get it as is, index 2 gets 1.5
	            // times it, capped at 1. Example: 0.5 stores 0.5, 0.5, 0.75, while 0.8 stores 0.8,
	            // 0.8 and 1.0 after the cap.
	            if (!(cloudBrightnessMod2 >= 0.0F && cloudBrightnessMod2 <= 1.0F)) logger.error("Error - CloudBrightnessModNight value out of range, received value = " + cloudBrightnessMod2);
	            else if (cloudBrightnessMod2 != B3M_Core.cloudBrightnessMod2[0]) {
	            	B3M_Core.cloudBrightnessMod2[0] = cloudBrightnessMod2;
	            	B3M_Core.cloudBrightnessMod2[1] = cloudBrightnessMod2;
	            	B3M_Core.cloudBrightnessMod2[2] = cloudBrightnessMod2 * 1.5F;
	            	if (B3M_Core.cloudBrightnessMod2[2] > 1.0F) B3M_Core.cloudBrightnessMod2[2] = 1.0F;

					modified = true;
	            }

	            // Same expansion as the cloud value above: 0.6 stores 0.6, 0.6 and 0.9, and 0.7
	            // stores 0.7, 0.7 and 1.0 after the cap.
	            if (!(fogColorModNight >= 0.0F && fogColorModNight <= 1.0F)) logger.error("Error - FogColorModNight value out of range, received value = " + fogColorModNight);
	            else if (fogColorModNight != B3M_Core.fogColorModNight[0]) {
	            	B3M_Core.fogColorModNight[0] = fogColorModNight;
					B3M_Core.fogColorModNight[1] = fogColorModNight;
					B3M_Core.fogColorModNight[2] = fogColorModNight * 1.5F;
					if (B3M_Core.fogColorModNight[2] > 1.0F) B3M_Core.fogColorModNight[2] = 1.0F;

					modified = true;
	            }

	            // Indices 0 and 1 accept 0 to 72000, indices 2 and 3 accept 0 to 360000. Each
	            // index is checked and stored on its own, so one out-of-range entry leaves only
	            // that entry unchanged while the others still update.
	            if (thunderDurationRange0 < 0 || thunderDurationRange0 > 72000) logger.error("Error - ThunderDurationRange0 value out of range, received value = " + thunderDurationRange0);
	            else if (thunderDurationRange0 != B3M_Core.thunderDurationRange[0]) {
	            	B3M_Core.thunderDurationRange[0] = thunderDurationRange0;
	            	modified = true;
	            }

	            if (thunderDurationRange1 < 0 || thunderDurationRange1 > 72000) logger.error("Error - ThunderDurationRange1 value out of range, received value = " + thunderDurationRange1);
	            else if (thunderDurationRange1 != B3M_Core.thunderDurationRange[1]) {
	            	B3M_Core.thunderDurationRange[1] = thunderDurationRange1;
	            	modified = true;
	            }

	            if (thunderDurationRange2 < 0 || thunderDurationRange2 > 360000) logger.error("Error - ThunderDurationRange2 value out of range, received value = " + thunderDurationRange2);
	            else if (thunderDurationRange2 != B3M_Core.thunderDurationRange[2]) {
	            	B3M_Core.thunderDurationRange[2] = thunderDurationRange2;
	            	modified = true;
	            }

	            if (thunderDurationRange3 < 0 || thunderDurationRange3 > 360000) logger.error("Error - ThunderDurationRange3 value out of range, received value = " + thunderDurationRange3);
	            else if (thunderDurationRange3 != B3M_Core.thunderDurationRange[3]) {
	            	B3M_Core.thunderDurationRange[3] = thunderDurationRange3;
	            	modified = true;
	            }

	            // Rain durations use the same per-index limits as the thunder durations above.
	            if (rainDurationRange0 < 0 || rainDurationRange0 > 72000) logger.error("Error - RainDurationRange0 value out of range, received value = " + rainDurationRange0);
	            else if (rainDurationRange0 != B3M_Core.rainDurationRange[0]) {
	            	B3M_Core.rainDurationRange[0] = rainDurationRange0;
	            	modified = true;
	            }

	            if (rainDurationRange1 < 0 || rainDurationRange1 > 72000) logger.error("Error - RainDurationRange1 value out of range, received value = " + rainDurationRange1);
	            else if (rainDurationRange1 != B3M_Core.rainDurationRange[1]) {
	            	B3M_Core.rainDurationRange[1] = rainDurationRange1;
	            	modified = true;
	            }

	            if (rainDurationRange2 < 0 || rainDurationRange2 > 360000) logger.error("Error - RainDurationRange2 value out of range, received value = " + rainDurationRange2);
	            else if (rainDurationRange2 != B3M_Core.rainDurationRange[2]) {
	            	B3M_Core.rainDurationRange[2] = rainDurationRange2;
	            	modified = true;
	            }

	            if (rainDurationRange3 < 0 || rainDurationRange3 > 360000) logger.error("Error - RainDurationRange3 value out of range, received value = " + rainDurationRange3);
	            else if (rainDurationRange3 != B3M_Core.rainDurationRange[3]) {
	            	B3M_Core.rainDurationRange[3] = rainDurationRange3;
	            	modified = true;
	            }

	            // Calls func_76185_a on B3M_Core.worldData once, and only when at least one
	            // setting changed; repeating an identical sync makes no call.
	            if (modified) {
	            	B3M_Core.worldData.func_76185_a();
	            }
			}
			else if (packetId == 2) {
				// Layout for ID 2: a single int after the ID.
				int timeMultiplier = dataInput.readInt();
	    		dataInput.close();

	            // The lower bound here is -2000, far below the -20 allowed in the full sync. The
	            // value is compared with timeMultiplierTemp, not timeMultiplier, and applied
	            // through setScaleRaw with no chat message and no change to the world data.
	            if (timeMultiplier < -2000 || timeMultiplier > 72) logger.error("Error - Time multiplier value out of range, received value = " + timeMultiplier);
	            else if (timeMultiplier != B3M_Core.timeMultiplierTemp) B3M_Core.setScaleRaw(timeMultiplier);
			}
		}
	}

	/**
	 * Builds a packet on the "B3M_CORE" channel. On the client it carries only id; the server's
	 * handler reads one int and compares it with the sender's entity ID, so the client must pass
	 * its own entity ID as id. On the server, id picks the payload: 1 is the full settings
	 * sync, 2 is the temporary time multiplier, and any other value gives an empty payload.
	 */
	protected static FMLProxyPacket createSyncPacket(int id) throws IOException {
        // Unpooled.buffer() gives a heap buffer that grows as writes need it, so the 200-byte full
        // sync needs no preset size.
        ByteBufOutputStream dataOutput = new ByteBufOutputStream(Unpooled.buffer());
        // The side is asked at call time, so the same call builds a bare request on the client and
        // a settings payload on the server.
        Side side = FMLCommonHandler.instance().getEffectiveSide();
        if (side == Side.CLIENT) {
	        dataOutput.writeInt(id);
        }
        else if (side == Side.SERVER) {

			if (id == 1) {
	        	// Packet ID for the full settings sync
				dataOutput.writeInt(1);

				// Data
				dataOutput.writeInt(B3M_Core.enabled.equalsIgnoreCase("yes") ? 1 : 0);
	    		// The writes below are the wire format read by handleSync, in the same order. Each
	    		// yes/no setting is written as 1 only for a case-insensitive "yes", so any other
	    		// stored text goes out as 0 and the client stores it as "no".
	    		dataOutput.writeInt(B3M_Core.timeMultiplier);
	    		dataOutput.writeInt(B3M_Core.systemTime.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.sereneSeasonControl.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.startYear);
	    		dataOutput.writeInt(B3M_Core.syncInterval);
	    		dataOutput.writeFloat(B3M_Core.dawnSunAngle);
	    		dataOutput.writeFloat(B3M_Core.sunTilt);
	    		dataOutput.writeFloat(B3M_Core.seasonLength);
	    		dataOutput.writeFloat(B3M_Core.latitude);
	    		dataOutput.writeFloat(B3M_Core.localOffset);
	    		dataOutput.writeInt(B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.darkerNights.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.scalingSunSize.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.modifySunBrightness.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.modifyClouds.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.moonLight.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeInt(B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("yes") ? 1 : 0);
	    		dataOutput.writeFloat(B3M_Core.sunSize);
	    		dataOutput.writeFloat(B3M_Core.moonSize);
	    		dataOutput.writeFloat(B3M_Core.starSize);
	    		dataOutput.writeFloat(B3M_Core.skyColorMod);
	    		dataOutput.writeFloat(B3M_Core.fogColorMod);
	    		dataOutput.writeFloat(B3M_Core.sunBrightnessFactor);
	    		dataOutput.writeFloat(B3M_Core.sunBrightnessMod);
	    		dataOutput.writeFloat(B3M_Core.moonBrightnessMod);
	    		dataOutput.writeFloat(B3M_Core.nightBrightnessMod);
	    		dataOutput.writeFloat(B3M_Core.starBrightnessMod);
	    		dataOutput.writeFloat(B3M_Core.starBrightnessMod2);
	    		dataOutput.writeFloat(B3M_Core.updateLightmap1L);
	    		dataOutput.writeFloat(B3M_Core.updateLightmap1R);
	    		dataOutput.writeFloat(B3M_Core.updateLightmap2L);
	    		dataOutput.writeFloat(B3M_Core.updateLightmap2R);
	    		dataOutput.writeFloat(B3M_Core.colorsSunriseSunsetMod);
				dataOutput.writeFloat(B3M_Core.cloudBrightnessMod);
				// Only index 0 of the cloud and night fog arrays is sent; the client rebuilds
				// indices 1 and 2 from it with the 1.5 factor and the cap at 1.
				dataOutput.writeFloat(B3M_Core.cloudBrightnessMod2[0]);
				dataOutput.writeFloat(B3M_Core.fogColorModNight[0]);
	    		dataOutput.writeInt(B3M_Core.thunderDurationRange[0]);
	    		dataOutput.writeInt(B3M_Core.thunderDurationRange[1]);
	    		dataOutput.writeInt(B3M_Core.thunderDurationRange[2]);
	    		dataOutput.writeInt(B3M_Core.thunderDurationRange[3]);
	    		dataOutput.writeInt(B3M_Core.rainDurationRange[0]);
	    		dataOutput.writeInt(B3M_Core.rainDurationRange[1]);
	    		dataOutput.writeInt(B3M_Core.rainDurationRange[2]);
	    		dataOutput.writeInt(B3M_Core.rainDurationRange[3]);
	        }
			else if (id == 2) {
				// Packet ID for the temporary time multiplier
				dataOutput.writeInt(2);

				// Data
				dataOutput.writeInt(B3M_Core.timeMultiplierTemp);

	        }

        }

        // The written bytes are wrapped in a PacketBuffer and tagged with
        // B3M_Core.packetChannelName, the same name both event handlers match before handling a
        // packet.
        FMLProxyPacket thePacket = new FMLProxyPacket(new PacketBuffer(dataOutput.buffer()), B3M_Core.packetChannelName);
        dataOutput.close();
        return thePacket;
	}
}
