/*
 * Implements the /B3M server command (aliases b3m and ts), which reads and changes the static
 * settings held in B3M_Core. The execute method dispatches on the first argument. "on"/"off" and
 * "settings" are handled before the enabled check, so they work in any state; every other
 * subcommand needs the mod enabled. An optional leading "set" is stripped before a setting name is
 * matched. Most setting changes end in updateData, which flags the world data and broadcasts sync
 * packet 1 to all players, while date and time rewrite the first world's clock directly. A first
 * argument that matches nothing is parsed as the time multiplier, and tab completion offers the
 * same names.
 */
package melbelor.B3M;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.FMLCommonHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One instance serves every invocation and keeps no state of its own. Everything it reads and
 * writes lives in static fields of B3M_Core, so a change made here is seen by any other code
 * reading those fields.
 */
public class CommandB3M extends CommandBase
{
	/**
	 * Day-month-year with one or two digits for day and month and up to four for the year, such as
	 * 29-2-2000. The next pattern is the same with slashes.
	 */
	private static final Pattern DATE_PATTERN1 = Pattern.compile("^(\\d{1,2})-(\\d{1,2})-(\\d{1,4})$");
	private static final Pattern DATE_PATTERN2 = Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{1,4})$");
	/**
	 * Hours of one or two digits and two-digit minutes, with optional two-digit seconds in group
	 * 3, such as 6:30 or 18:05:09.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("^(\\d{1,2}):(\\d{2})(?::(\\d{2}))?$");
	/**
	 * Failures while changing state or sending sync packets are written here rather than reported
	 * to the command sender.
	 */
	private static Logger logger = LogManager.getLogger("B3M CommandB3M");

	@Override
	public String func_71517_b()
	{
		// Command name; the usage text and every chat reply use the same B3M spelling.
		return "B3M";
	}

	@Override
	public int func_82362_a()
	{
		// Permission level 4 is required of the sender before the command runs.
		return 4;
	}

	@Override
	public String func_71518_a(ICommandSender commandSender)
	{
		// Usage text, also passed as the message of the WrongUsageException thrown when "set" has
		// no setting name or "date" has only a day.
		return "/B3M <value>";
	}

	public List func_71514_a()
	{
		// Lower-case b3m and the short form ts reach the same command.
		return Arrays.asList(new String[]{"b3m", "ts"});
	}

	/**
	 * Handles the branches in a fixed order: on/off, settings, the enabled gate, system, reset,
	 * named settings, then the multiplier fallback. The first two come before the gate so a
	 * disabled mod can still be re-enabled and inspected. Each handled branch returns, so at most
	 * one branch acts per call.
	 */
	public void func_184881_a(MinecraftServer server, ICommandSender commandSender, String[] commandArray) throws CommandException
	{
		if (commandArray.length > 0)
		{
			// State changes only when it differs from the request. "on" while already enabled
			// sends nothing and prints nothing, yet still returns here.
			if (commandArray[0].equalsIgnoreCase("on") || commandArray[0].equalsIgnoreCase("off"))
			{
				if (B3M_Core.enabled.equalsIgnoreCase("yes") && commandArray[0].equalsIgnoreCase("off"))
				{
					try {
						B3M_Core.enabled = "no";
						// The flag is assigned before the broadcast, so if the send throws, the
						// server keeps the new state and the error is only logged.
						PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
						this.func_152373_a(commandSender, this, "[B3M] Mod is now disabled", new Object[0]);
					} catch (Throwable e) {logger.error(e);}
				}
				else
					if (B3M_Core.enabled.equalsIgnoreCase("no") && commandArray[0].equalsIgnoreCase("on"))
					{
						try {
							B3M_Core.enabled = "yes";
							PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
							this.func_152373_a(commandSender, this, "[B3M] Mod is now enabled", new Object[0]);
						} catch (Throwable e) {logger.error(e);}
					}
				return;
			}
			// "settings 1" shows the location and season group, "settings 2" shows the visual
			// group, and anything else shows both plus the time-sync status.
			if (commandArray[0].equalsIgnoreCase("settings"))
			{
				// Only exactly two arguments with 1 or 2 pick a page. Any other second word, or
				// any other argument count, falls through to the full listing below.
				if (commandArray.length == 2)
					if (commandArray[1].equalsIgnoreCase("1"))
					{
						this.func_152373_a(commandSender, this, "[B3M] SETTINGS", new Object[0]);
						this.func_152373_a(commandSender, this, "[B3M] Mod is %s", new Object[] {B3M_Core.enabled.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
						this.func_152373_a(commandSender, this, "----------------------------------------", new Object[0]);
						this.func_152373_a(commandSender, this, "[B3M] Latitude is %s", new Object[] {B3M_Core.latitude});
						this.func_152373_a(commandSender, this, "[B3M] Longitude Offset is %s", new Object[] {B3M_Core.localOffset});
						this.func_152373_a(commandSender, this, "[B3M] Variable Sun Declination is %s", new Object[] {B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
						this.func_152373_a(commandSender, this, "[B3M] Daylight Saving is %s", new Object[] {B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
						this.func_152373_a(commandSender, this, "[B3M] Season Length is %s", new Object[] {B3M_Core.seasonLength});
						// The tilt line is printed only when variable sun declination is not
						// "yes".
						if (!B3M_Core.variableSunDeclination.equalsIgnoreCase("yes"))
							this.func_152373_a(commandSender, this, "[B3M] Sun Tilt is %s", new Object[] {B3M_Core.sunTilt});
						return;
					}
					else
						if (commandArray[1].equalsIgnoreCase("2"))
						{
							this.func_152373_a(commandSender, this, "[B3M] SETTINGS", new Object[0]);
							this.func_152373_a(commandSender, this, "[B3M] Mod is %s", new Object[] {B3M_Core.enabled.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
							this.func_152373_a(commandSender, this, "----------------------------------------", new Object[0]);
							this.func_152373_a(commandSender, this, "[B3M] Sun Size is %s", new Object[] {B3M_Core.sunSize});
							this.func_152373_a(commandSender, this, "[B3M] Moon Size is %s", new Object[] {B3M_Core.moonSize});
							this.func_152373_a(commandSender, this, "[B3M] Reset Weather After Sleep is %s", new Object[] {B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
							this.func_152373_a(commandSender, this, "[B3M] Round Celestials is %s", new Object[] {B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
							this.func_152373_a(commandSender, this, "[B3M] Tinted Celestials is %s", new Object[] {B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
							this.func_152373_a(commandSender, this, "[B3M] Moonlight is %s", new Object[] {B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
							this.func_152373_a(commandSender, this, "[B3M] Darker Nights is %s", new Object[] {B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
							return;
						}
				// The full listing starts with either the system-time notice or the current
				// multiplier from getTimeMultiplier.
				this.func_152373_a(commandSender, this, "[B3M] SETTINGS", new Object[0]);
				if (B3M_Core.systemTime.equalsIgnoreCase("yes"))
					this.func_152373_a(commandSender, this, "[B3M] Game time is synced with system time", new Object[0]);
				else
					this.func_152373_a(commandSender, this, "[B3M] Time multiplier is %s", new Object[] {B3M_Core.getTimeMultiplier()});
				this.func_152373_a(commandSender, this, "[B3M] Mod is %s", new Object[] {B3M_Core.enabled.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				this.func_152373_a(commandSender, this, "----------------------------------------", new Object[0]);
				this.func_152373_a(commandSender, this, "[B3M] Latitude is %s", new Object[] {B3M_Core.latitude});
				this.func_152373_a(commandSender, this, "[B3M] Longitude Offset is %s", new Object[] {B3M_Core.localOffset});
				this.func_152373_a(commandSender, this, "[B3M] Variable Sun Declination is %s", new Object[] {B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				this.func_152373_a(commandSender, this, "[B3M] Daylight Saving is %s", new Object[] {B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				this.func_152373_a(commandSender, this, "[B3M] Season Length is %s", new Object[] {B3M_Core.seasonLength});
				if (!B3M_Core.variableSunDeclination.equalsIgnoreCase("yes"))
					this.func_152373_a(commandSender, this, "[B3M] Sun Tilt is %s", new Object[] {B3M_Core.sunTilt});
				this.func_152373_a(commandSender, this, "[B3M] Sun Size is %s", new Object[] {B3M_Core.sunSize});
				this.func_152373_a(commandSender, this, "[B3M] Moon Size is %s", new Object[] {B3M_Core.moonSize});
				this.func_152373_a(commandSender, this, "[B3M] Reset Weather After Sleep is %s", new Object[] {B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				this.func_152373_a(commandSender, this, "[B3M] Round Celestials is %s", new Object[] {B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				this.func_152373_a(commandSender, this, "[B3M] Tinted Celestials is %s", new Object[] {B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				this.func_152373_a(commandSender, this, "[B3M] Moonlight is %s", new Object[] {B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				this.func_152373_a(commandSender, this, "[B3M] Darker Nights is %s", new Object[] {B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
				return;
			}
			// Everything below needs the mod enabled. A disabled mod skips to the handling after
			// this block.
			if (B3M_Core.enabled.equalsIgnoreCase("yes")) {
				// "system" toggles: it turns sync on when it is off, otherwise it calls
				// resetWorldTime and reports the multiplier.
				if (commandArray[0].equalsIgnoreCase("system")) {
					if (!B3M_Core.systemTime.equalsIgnoreCase("yes")) {
						try {
							B3M_Core.systemTime = "yes";
							// The flag is set before initSystemTime runs on the first world in the
							// server's world array, the world every clock change in this command
							// uses.
							B3M_Core.initSystemTime((FMLCommonHandler.instance().getMinecraftServerInstance()).field_71305_c[0]);
							this.func_152373_a(commandSender, this, "[B3M] Game time is now synced with system time", new Object[0]);
						} catch (Throwable e) {logger.error(e);}
					} else {
						try {
							// The same world is handed to resetWorldTime. The reply then shows
							// whatever multiplier getTimeMultiplier returns afterwards.
							B3M_Core.resetWorldTime((FMLCommonHandler.instance().getMinecraftServerInstance()).field_71305_c[0]);
							this.func_152373_a(commandSender, this, "[B3M] Game time is no longer synced with system time", new Object[0]);
							this.func_152373_a(commandSender, this, "[B3M] Time multiplier is now %s", new Object[] {B3M_Core.getTimeMultiplier()});
						} catch (Throwable e) {logger.error(e);}
					}
					return;
				}
				// Reloads every setting through Settings.loadConfig, then flags the world data and
				// broadcasts.
				if (commandArray[0].equalsIgnoreCase("reset")) {
					try {
						// startYear is saved and restored around the reload so the year in the
						// date readout, which adds startYear, stays the same after a reset.
						int y = B3M_Core.startYear;
						Settings.loadConfig();
						B3M_Core.startYear = y;
						// Same steps as updateData, but inside a try that logs any Throwable.
						B3M_Core.worldData.func_76185_a();
						PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
						this.func_152373_a(commandSender, this, "[B3M] Settings have been reset", new Object[0]);
					} catch (Throwable e) {logger.error(e);}
					return;
				}
				String[] tokens;
				int startIndex;
				// "B3M set Latitude 40" and "B3M Latitude 40" both end up as tokens [Latitude,
				// 40].
				startIndex = commandArray[0].equalsIgnoreCase("set") ? 1 : 0;
				tokens = new String[commandArray.length - startIndex];
				System.arraycopy(commandArray, startIndex, tokens, 0, commandArray.length - startIndex);
				// "B3M set" with nothing after it leaves zero tokens and reports usage.
				if (tokens.length == 0)
					throw new WrongUsageException(this.func_71518_a(commandSender), new Object[0]);
				// Each named setting follows one shape: with exactly two tokens the second one
				// sets the value, and with any other count the current value is printed.
				if (tokens[0].equalsIgnoreCase("VariableSunDeclination")) {
					if (tokens.length == 2) {
						// Settings.parseOption gets the typed word and the current value, and its
						// result replaces the field.
						B3M_Core.variableSunDeclination = Settings.parseOption(tokens[1], B3M_Core.variableSunDeclination);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Variable Sun Declination is now %s", new Object[] {B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Variable Sun Declination is %s", new Object[] {B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("DaylightSaving")) {
					if (tokens.length == 2) {
						B3M_Core.daylightSaving = Settings.parseOption(tokens[1], B3M_Core.daylightSaving);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Daylight Saving is now %s", new Object[] {B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Daylight Saving is %s", new Object[] {B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("SereneSeasonControl")) {
					if (tokens.length == 2) {
						B3M_Core.sereneSeasonControl = Settings.parseOption(tokens[1], B3M_Core.sereneSeasonControl);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] SereneSeason Control is now %s", new Object[] {B3M_Core.sereneSeasonControl.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] SereneSeason Control is %s", new Object[] {B3M_Core.sereneSeasonControl.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				// The keyword reset restores 1; otherwise Settings.getOption gets bounds 0 and
				// 3600 with the current value. No updateData call follows, so this branch neither
				// flags the world data nor broadcasts.
				if (tokens[0].equalsIgnoreCase("SyncInterval")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.syncInterval = 1;
						else
							B3M_Core.syncInterval = Settings.getOption(tokens[1], 0, 3600, B3M_Core.syncInterval);
						this.func_152373_a(commandSender, this, "[B3M] System time sync interval is now %s seconds", new Object[] {B3M_Core.syncInterval});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] System time sync interval is %s seconds", new Object[] {B3M_Core.syncInterval});
					}
					return;
				}
				// Reset gives 2.5; typed values go to getOption with bounds -10 and 10.
				if (tokens[0].equalsIgnoreCase("DawnSunAngle")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.dawnSunAngle = 2.5F;
						else
							B3M_Core.dawnSunAngle = Settings.getOption(tokens[1], -10f, 10f, B3M_Core.dawnSunAngle);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Dawn Sun Angle is now %s", new Object[] {B3M_Core.dawnSunAngle});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Dawn Sun Angle is %s", new Object[] {B3M_Core.dawnSunAngle});
					}
					return;
				}
				// Reset gives 0; typed values go to getOption with bounds -23.5 and 23.5.
				if (tokens[0].equalsIgnoreCase("SunTilt")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.sunTilt = 0;
						else
							B3M_Core.sunTilt = Settings.getOption(tokens[1], -23.5f, 23.5f, B3M_Core.sunTilt);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Sun Tilt is now %s", new Object[] {B3M_Core.sunTilt});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Sun Tilt is %s", new Object[] {B3M_Core.sunTilt});
					}
					return;
				}
				// seasonLength times 4 is the year length in days used by the date command and the
				// date readout. The reset value 91.25 gives 365 days and the top bound 91.5 gives
				// 366.
				if (tokens[0].equalsIgnoreCase("SeasonLength")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.seasonLength = 91.25f;
						else
							B3M_Core.seasonLength = Math.round(Settings.getOption(tokens[1], 7f, 91.5f, B3M_Core.seasonLength) * 4) * 0.25f;
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Season Length is now %s", new Object[] {B3M_Core.seasonLength});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Season Length is %s", new Object[] {B3M_Core.seasonLength});
					}
					return;
				}
				// Reset gives 10; typed values go to getOption with bounds 7.5 and 40. MoonSize
				// below uses the same numbers.
				if (tokens[0].equalsIgnoreCase("SunSize")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.sunSize = 10f;
						else
							B3M_Core.sunSize = Settings.getOption(tokens[1], 7.5f, 40f, B3M_Core.sunSize);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Sun Size is now %s", new Object[] {B3M_Core.sunSize});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Sun Size is %s", new Object[] {B3M_Core.sunSize});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("MoonSize")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.moonSize = 10f;
						else
							B3M_Core.moonSize = Settings.getOption(tokens[1], 7.5f, 40f, B3M_Core.moonSize);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Moon Size is now %s", new Object[] {B3M_Core.moonSize});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Moon Size is %s", new Object[] {B3M_Core.moonSize});
					}
					return;
				}
				// There is no reset keyword here; the word goes straight to getOption with bounds
				// -90 and 90.
				if (tokens[0].equalsIgnoreCase("Latitude")) {
					if (tokens.length == 2) {
						B3M_Core.latitude = Settings.getOption(tokens[1], -90f, 90f, B3M_Core.latitude);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Latitude is now %s", new Object[] {B3M_Core.latitude});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Latitude is %s", new Object[] {B3M_Core.latitude});
					}
					return;
				}
				// Same bounds as latitude, -90 to 90, and no reset keyword.
				if (tokens[0].equalsIgnoreCase("LocalOffset")) {
					if (tokens.length == 2) {
						B3M_Core.localOffset = Settings.getOption(tokens[1], -90f, 90f, B3M_Core.localOffset);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Local Offset is now %s", new Object[] {B3M_Core.localOffset});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Local Offset is %s", new Object[] {B3M_Core.localOffset});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("ResetWeatherAfterSleep")) {
					if (tokens.length == 2) {
						B3M_Core.resetWeatherAfterSleep = Settings.parseOption(tokens[1], B3M_Core.resetWeatherAfterSleep);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Reset Weather After Sleep is now %s", new Object[] {B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Reset Weather After Sleep is %s", new Object[] {B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("RoundCelestials")) {
					if (tokens.length == 2) {
						B3M_Core.roundCelestials = Settings.parseOption(tokens[1], B3M_Core.roundCelestials);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Round Celestials is now %s", new Object[] {B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Round Celestials is %s", new Object[] {B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("TintedCelestials")) {
					if (tokens.length == 2) {
						B3M_Core.tintCelestials = Settings.parseOption(tokens[1], B3M_Core.tintCelestials);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Tinted Celestials is now %s", new Object[] {B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Tinted Celestials is %s", new Object[] {B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				// The reply says hidden for "yes" and shown otherwise, instead of
				// enabled/disabled.
				if (tokens[0].equalsIgnoreCase("HideSunTexture")) {
					if (tokens.length == 2) {
						B3M_Core.hideSunTexture = Settings.parseOption(tokens[1], B3M_Core.hideSunTexture);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Sun Texture is now %s while using a shader pack", new Object[] {B3M_Core.hideSunTexture.equalsIgnoreCase("yes") ? "hidden" : "shown"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Sun Texture is %s while using a shader pack", new Object[] {B3M_Core.hideSunTexture.equalsIgnoreCase("yes") ? "hidden" : "shown"});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("Moonlight")) {
					if (tokens.length == 2) {
						B3M_Core.moonLight = Settings.parseOption(tokens[1], B3M_Core.moonLight);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Moonlight is now %s", new Object[] {B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Moonlight is %s", new Object[] {B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("DarkerNights")) {
					if (tokens.length == 2) {
						B3M_Core.darkerNights = Settings.parseOption(tokens[1], B3M_Core.darkerNights);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Darker Nights is now %s", new Object[] {B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Darker Nights is %s", new Object[] {B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
					}
					return;
				}
				// The readout prints two numbers: the stored field and the result of
				// getSkyColorMod(). The same pairing is used for fog, cloud and sun brightness
				// below.
				if (tokens[0].equalsIgnoreCase("SkyColorMod")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.skyColorMod = 0.75f;
						else
							B3M_Core.skyColorMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.skyColorMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] SkyColorMod is now %s", new Object[] {B3M_Core.skyColorMod});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] SkyColorMod is %s (%s)", new Object[] {B3M_Core.skyColorMod, B3M_Core.getSkyColorMod()});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("FogColorMod")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.fogColorMod = 0.75f;
						else
							B3M_Core.fogColorMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.fogColorMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] FogColorMod is now %s", new Object[] {B3M_Core.fogColorMod});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] FogColorMod is %s (%s)", new Object[] {B3M_Core.fogColorMod, B3M_Core.getFogColorMod()});
					}
					return;
				}
				// The night fog value has three channels. One typed number sets the first two, and
				// the third is 1.5 times that, capped at 1.
				if (tokens[0].equalsIgnoreCase("FogColorModNight")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset")) {
							B3M_Core.fogColorModNight[0] = 0.01f;
							B3M_Core.fogColorModNight[1] = 0.01f;
							B3M_Core.fogColorModNight[2] = 0.015f;
						}
						else {
							B3M_Core.fogColorModNight[0] = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.fogColorModNight[0]);
							B3M_Core.fogColorModNight[1] = B3M_Core.fogColorModNight[0];
							// With 0.8 typed, the channels become 0.8, 0.8 and 1.2, and the cap
							// then lowers the third to 1. Reset writes 0.01, 0.01, 0.015, which is
							// the same 1.5 ratio.
							B3M_Core.fogColorModNight[2] = B3M_Core.fogColorModNight[0] * 1.5f;
							if (B3M_Core.fogColorModNight[2] > 1f)
								B3M_Core.fogColorModNight[2] = 1f;
						}
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] FogColorModNight is now %s", new Object[] {B3M_Core.fogColorModNight[0]});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] FogColorModNight is %s", new Object[] {B3M_Core.fogColorModNight[0]});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("ColorsSunriseSunset")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.colorsSunriseSunsetMod = 0.2f;
						else
							B3M_Core.colorsSunriseSunsetMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.colorsSunriseSunsetMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] ColorsSunriseSunset is now %s", new Object[] {B3M_Core.colorsSunriseSunsetMod});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] ColorsSunriseSunset is %s", new Object[] {B3M_Core.colorsSunriseSunsetMod});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("CloudBrightness")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.cloudBrightnessMod = 0.5f;
						else
							B3M_Core.cloudBrightnessMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.cloudBrightnessMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Cloud Brightness is now %s", new Object[] {B3M_Core.cloudBrightnessMod});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Cloud Brightness is %s (%s)", new Object[] {B3M_Core.cloudBrightnessMod, B3M_Core.getCloudBrightnessMod()});
					}
					return;
				}
				// Same three-channel layout as the night fog value: reset gives 0.02, 0.02, 0.03,
				// and a typed value x gives x, x and min(1, 1.5x).
				if (tokens[0].equalsIgnoreCase("CloudBrightnessNight")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset")) {
							B3M_Core.cloudBrightnessMod2[0] = 0.02f;
							B3M_Core.cloudBrightnessMod2[1] = 0.02f;
							B3M_Core.cloudBrightnessMod2[2] = 0.03f;
						}
						else {
							B3M_Core.cloudBrightnessMod2[0] = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.cloudBrightnessMod2[0]);
							B3M_Core.cloudBrightnessMod2[1] = B3M_Core.cloudBrightnessMod2[0];
							B3M_Core.cloudBrightnessMod2[2] = B3M_Core.cloudBrightnessMod2[0] * 1.5f;
							if (B3M_Core.cloudBrightnessMod2[2] > 1f)
								B3M_Core.cloudBrightnessMod2[2] = 1f;
						}
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Cloud Brightness 2 is now %s", new Object[] {B3M_Core.cloudBrightnessMod2[0]});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Cloud Brightness 2 is %s", new Object[] {B3M_Core.cloudBrightnessMod2[0]});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("SunBrightnessFactor")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.sunBrightnessFactor = 0.5f;
						else
							B3M_Core.sunBrightnessFactor = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.sunBrightnessFactor);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Sun Brightness Factor is now %s", new Object[] {B3M_Core.sunBrightnessFactor});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Sun Brightness Factor is %s (%s)", new Object[] {B3M_Core.sunBrightnessFactor, B3M_Core.getSunBrightnessFactor()});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("SunBrightness")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.sunBrightnessMod = 0.75f;
						else
							B3M_Core.sunBrightnessMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.sunBrightnessMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Sun Brightness is now %s", new Object[] {B3M_Core.sunBrightnessMod});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Sun Brightness is %s (%s)", new Object[] {B3M_Core.sunBrightnessMod, B3M_Core.getSunBrightnessMod()});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("MoonBrightness")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.moonBrightnessMod = 0.05f;
						else
							B3M_Core.moonBrightnessMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.moonBrightnessMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Moon Brightness is now %s", new Object[] {B3M_Core.moonBrightnessMod});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Moon Brightness is %s", new Object[] {B3M_Core.moonBrightnessMod});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("NightBrightness")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.nightBrightnessMod = 0.05f;
						else
							B3M_Core.nightBrightnessMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.nightBrightnessMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Night Brightness is now %s", new Object[] {B3M_Core.nightBrightnessMod});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Night Brightness is %s", new Object[] {B3M_Core.nightBrightnessMod});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("StarBrightness")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.starBrightnessMod = 0.5f;
						else
							B3M_Core.starBrightnessMod = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.starBrightnessMod);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Star Brightness is now %s", new Object[] {B3M_Core.starBrightnessMod});
					} else {
						// The second number comes from getStarBrightnessMod called with 0.5.
						this.func_152373_a(commandSender, this, "[B3M] Star Brightness is %s (%s)", new Object[] {B3M_Core.starBrightnessMod, B3M_Core.getStarBrightnessMod(0.5f)});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("StarBrightness2")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset"))
							B3M_Core.starBrightnessMod2 = 0.8f;
						else
							B3M_Core.starBrightnessMod2 = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.starBrightnessMod2);
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Star Brightness 2 is now %s", new Object[] {B3M_Core.starBrightnessMod2});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Star Brightness 2 is %s", new Object[] {B3M_Core.starBrightnessMod2});
					}
					return;
				}
				// A single typed weight w sets the pair to (1-w, w), so the two always sum to 1
				// through this command. Reset gives (1, 0).
				if (tokens[0].equalsIgnoreCase("UpdateLightmap1")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset")) {
							B3M_Core.updateLightmap1L = 1f;
							B3M_Core.updateLightmap1R = 0f;
						}
						else {
							// Typing 0.3 gives the pair 0.7/0.3. The current right-hand value is
							// what getOption receives as the fallback.
							float weight = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.updateLightmap1R);
							B3M_Core.updateLightmap1L = 1f - weight;
							B3M_Core.updateLightmap1R = weight;
						}
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Lightmap 1 is now %s/%s", new Object[] {B3M_Core.updateLightmap1L, B3M_Core.updateLightmap1R});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Lightmap 1 is %s/%s", new Object[] {B3M_Core.updateLightmap1L, B3M_Core.updateLightmap1R});
					}
					return;
				}
				if (tokens[0].equalsIgnoreCase("UpdateLightmap2")) {
					if (tokens.length == 2) {
						if (tokens[1].equalsIgnoreCase("reset")) {
							B3M_Core.updateLightmap2L = 1f;
							B3M_Core.updateLightmap2R = 0f;
						}
						else {
							float weight = Settings.getOption(tokens[1], 0f, 1f, B3M_Core.updateLightmap2R);
							B3M_Core.updateLightmap2L = 1f - weight;
							B3M_Core.updateLightmap2R = weight;
						}
						this.updateData();
						this.func_152373_a(commandSender, this, "[B3M] Lightmap 2 is now %s/%s", new Object[] {B3M_Core.updateLightmap2L, B3M_Core.updateLightmap2R});
					} else {
						this.func_152373_a(commandSender, this, "[B3M] Lightmap 2 is %s/%s", new Object[] {B3M_Core.updateLightmap2L, B3M_Core.updateLightmap2R});
					}
					return;
				}
				// Needs four numbers, read with CommandBase's bounded integer parse: the first two
				// from 0 to 72000 and the last two from 0 to 360000. A number out of range throws,
				// so no later entry is written.
				if (tokens[0].equalsIgnoreCase("Thunder")) {
					if (tokens.length == 5) {
						B3M_Core.thunderDurationRange[0] = this.func_175764_a(tokens[1], 0, 72000);
						B3M_Core.thunderDurationRange[1] = this.func_175764_a(tokens[2], 0, 72000);
						B3M_Core.thunderDurationRange[2] = this.func_175764_a(tokens[3], 0, 360000);
						B3M_Core.thunderDurationRange[3] = this.func_175764_a(tokens[4], 0, 360000);
						this.func_152373_a(commandSender, this, "[B3M] Thunder settings are now %s, %s, %s, %s", new Object[] {B3M_Core.thunderDurationRange[0], B3M_Core.thunderDurationRange[1], B3M_Core.thunderDurationRange[2], B3M_Core.thunderDurationRange[3]});
					}
					else {
						// "Thunder reset" copies the four defaults back. Any other argument count
						// does nothing and returns silently. Neither path calls updateData.
						if (tokens.length > 1 && tokens[1].equalsIgnoreCase("reset")) {
							B3M_Core.thunderDurationRange[0] = B3M_Core.thunderDurationRangeDefault[0];
							B3M_Core.thunderDurationRange[1] = B3M_Core.thunderDurationRangeDefault[1];
							B3M_Core.thunderDurationRange[2] = B3M_Core.thunderDurationRangeDefault[2];
							B3M_Core.thunderDurationRange[3] = B3M_Core.thunderDurationRangeDefault[3];
							this.func_152373_a(commandSender, this, "[B3M] Thunder settings are now %s, %s, %s, %s", new Object[] {B3M_Core.thunderDurationRange[0], B3M_Core.thunderDurationRange[1], B3M_Core.thunderDurationRange[2], B3M_Core.thunderDurationRange[3]});
						}
					}
					return;
				}
				// Same layout, bounds and reset handling as Thunder, applied to the rain range.
				if (tokens[0].equalsIgnoreCase("Rain")) {
					if (tokens.length == 5) {
						B3M_Core.rainDurationRange[0] = this.func_175764_a(tokens[1], 0, 72000);
						B3M_Core.rainDurationRange[1] = this.func_175764_a(tokens[2], 0, 72000);
						B3M_Core.rainDurationRange[2] = this.func_175764_a(tokens[3], 0, 360000);
						B3M_Core.rainDurationRange[3] = this.func_175764_a(tokens[4], 0, 360000);
						this.func_152373_a(commandSender, this, "[B3M] Rain settings are now %s, %s, %s, %s", new Object[] {B3M_Core.rainDurationRange[0], B3M_Core.rainDurationRange[1], B3M_Core.rainDurationRange[2], B3M_Core.rainDurationRange[3]});
					}
					else {
						if (tokens.length > 1 && tokens[1].equalsIgnoreCase("reset")) {
							B3M_Core.rainDurationRange[0] = B3M_Core.rainDurationRangeDefault[0];
							B3M_Core.rainDurationRange[1] = B3M_Core.rainDurationRangeDefault[1];
							B3M_Core.rainDurationRange[2] = B3M_Core.rainDurationRangeDefault[2];
							B3M_Core.rainDurationRange[3] = B3M_Core.rainDurationRangeDefault[3];
							this.func_152373_a(commandSender, this, "[B3M] Rain settings are now %s, %s, %s, %s", new Object[] {B3M_Core.rainDurationRange[0], B3M_Core.rainDurationRange[1], B3M_Core.rainDurationRange[2], B3M_Core.rainDurationRange[3]});
						}
					}
					return;
				}
				// With no arguments the current date and raw world time are printed. Otherwise it
				// expects a day, a month and an optional year, and moves the world clock to that
				// date while keeping the time of day.
				if (tokens[0].equalsIgnoreCase("date")) {
					if (tokens.length == 1) {
						this.func_152373_a(commandSender, this, "[B3M] Current date is %s (%s)", new Object[] {getCurrentDateString(server), server.field_71305_c[0].func_72820_D()});
						return;
					}
					// Checked before any numbers are read, so while synced even a malformed date
					// is refused with this message.
					if (B3M_Core.isSyncedToSystemTime())
						throw new WrongUsageException("[B3M] Cannot use 'B3M set date' command while synced to system time", new Object[0]);
					// A day alone is not enough; two tokens report usage, while three use the
					// current year.
					if (tokens.length == 2)
						throw new WrongUsageException(this.func_71518_a(commandSender), new Object[0]);
					int d = this.func_175764_a(tokens[1], 1, 31);
					int m = this.func_175764_a(tokens[2], 1, 12);
					// Without a year the current one from getCurrentYear is kept, so "date 1 2"
					// moves within the same year.
					int y = tokens.length == 3 ? B3M_Core.getCurrentYear() : this.func_175764_a(tokens[3], 1, 9999);
					// Calendar.getInstance starts from the present moment. Only DAY_OF_YEAR is
					// read back, so its clock time has no effect.
					Calendar date = Calendar.getInstance();
					// MONTH is 0-based, hence m-1. The calendar is lenient, so a day past the
					// month's end rolls over: 30-2 becomes 2-3.
					date.set(Calendar.DAY_OF_MONTH, d);
					date.set(Calendar.MONTH, m - 1);
					// The year is laid out as the readout does: 2000 for a 366-day year, else
					// 2014, so 29-2 becomes 1-3 in a 365-day year. The actual year comes only from
					// y below.
					date.set(Calendar.YEAR, B3M_Core.seasonLength > 91.25f ? 2000 : 2014);
					// day of year in ticks (24000 per day) plus whole years of seasonLength*4 days
					int yearDays = (int)(B3M_Core.seasonLength * 4);
					// 1 January gives DAY_OF_YEAR 1, which becomes 0 ticks below.
					long dateTicks = date.get(Calendar.DAY_OF_YEAR);
					// Day D gives (D-1)*24000 ticks, and each year before y adds seasonLength*4
					// days, 8,760,000 ticks (365*24000) by default. For 1-2-1 that is 31*24000 =
					// 744,000. The rounded part is at most 365*24000 = 8,760,000.
					dateTicks = Math.round(dateTicks * 24000 - 24000) + (y - 1) * yearDays * 24000L;
					// Only the time of day is kept from the old clock. Ticks from 18000 up are the
					// hours after midnight, which the readout counts as the next date, so one day
					// is taken off.
					long worldTime = server.field_71305_c[0].func_72820_D();
					worldTime %= 24000;
					// At 2:00 (tick of day 20000) with a target of 1-2-1 (744000 ticks), the
					// result is 744000+20000-24000 = 740000. The readout then gives
					// (740000+6000)/24000 = 31, so day 32, which is 1 February.
					worldTime = worldTime >= 18000 ? worldTime + dateTicks - 24000 : worldTime + dateTicks;
					// This only happens for the first day of year 1 when the clock is past
					// midnight. The result is moved forward one year so world time stays
					// non-negative.
					if (worldTime < 0) worldTime += yearDays * 24000L;
					// The new time is written through the first world's world info, and the reply
					// reads it back for confirmation.
					server.field_71305_c[0].func_72912_H().func_76068_b(worldTime);
					this.func_152373_a(commandSender, this, "[B3M] Date set to %s (%s)", new Object[] {getCurrentDateString(server), server.field_71305_c[0].func_72820_D()});
					return;
				}
				else
					if (tokens[0].equalsIgnoreCase("time")) {
						if (tokens.length == 1) {
							this.func_152373_a(commandSender, this, "[B3M] Current time is %s (%s)", new Object[] {getCurrentTimeString(server), server.field_71305_c[0].func_72820_D()});
							return;
						}
						if (B3M_Core.isSyncedToSystemTime())
							throw new WrongUsageException("[B3M] Cannot use 'B3M set time' command while synced to system time", new Object[0]);
						int h = this.func_175764_a(tokens[1], 0, 23);
						int m = tokens.length == 2 ? 0 : this.func_175764_a(tokens[2], 0, 59);
						int s = tokens.length < 4 ? 0 : this.func_175764_a(tokens[3], 0, 59);
						// seconds of the day to ticks; tick 0 is 6:00
						int timeTicks = h * 3600 + m * 60 + s;
						// 3.6 seconds make one tick, and tick 0 is 6:00. For 12:00:00: 43200/3.6 =
						// 12000, minus 6000 gives 6000. Midnight gives -6000.
						timeTicks = (int)(Math.round(timeTicks / 3.6) - 6000);
						long worldTime = server.field_71305_c[0].func_72820_D();
						// The goal is to keep the calendar date. If the clock is already past
						// midnight, the new time is placed in the same 24000-tick block. For 3:00
						// set at tick of day 18000 from block 24000: -3000+24000 = 21000, so world
						// time becomes 45000.
						timeTicks = worldTime % 24000 >= 18000 ? timeTicks + 24000 : timeTicks;
						worldTime = worldTime - worldTime % 24000 + timeTicks;
						// Only the first block can go negative, such as 3:00 set at world time
						// 5000. Adding one day gives 21000.
						if (worldTime < 0) worldTime += 24000;
						server.field_71305_c[0].func_72912_H().func_76068_b(worldTime);
						// The reply echoes only hours and minutes from the input; seconds are not
						// shown.
						this.func_152373_a(commandSender, this, "[B3M] Time set to %s (%s)", new Object[] {String.format("%d:%02d", h, m), server.field_71305_c[0].func_72820_D()});
						return;
					}
					else
						if (tokens[0].equalsIgnoreCase("HPos")) {
							if (tokens.length == 2) {
								if (tokens[1].equalsIgnoreCase("reset"))
									B3M_Core.horizontalPixel = 4;
								else
									B3M_Core.horizontalPixel = Settings.getOption(tokens[1], -64, 4096, B3M_Core.horizontalPixel);
								this.func_152373_a(commandSender, this, "[B3M] Horizontal position is now %s", new Object[] {B3M_Core.horizontalPixel});
							} else {
								this.func_152373_a(commandSender, this, "[B3M] Horizontal position is %s", new Object[] {B3M_Core.horizontalPixel});
							}
							return;
						}
						else
							if (tokens[0].equalsIgnoreCase("VPos")) {
								if (tokens.length == 2) {
									if (tokens[1].equalsIgnoreCase("reset"))
										B3M_Core.verticalPixel = 4;
									else
										B3M_Core.verticalPixel = Settings.getOption(tokens[1], -64, 2304, B3M_Core.verticalPixel);
									this.func_152373_a(commandSender, this, "[B3M] Vertical position is now %s", new Object[] {B3M_Core.verticalPixel});
								} else {
									this.func_152373_a(commandSender, this, "[B3M] Vertical position is %s", new Object[] {B3M_Core.verticalPixel});
								}
								return;
							}
							else
								if (tokens[0].equalsIgnoreCase("TextSize")) {
									if (tokens.length == 2) {
										if (tokens[1].equalsIgnoreCase("reset"))
											B3M_Core.textSize = 1;
										else
											B3M_Core.textSize = Settings.getOption(tokens[1], 1, 2, B3M_Core.textSize);
										this.func_152373_a(commandSender, this, "[B3M] Text size is now %s", new Object[] {B3M_Core.textSize});
									} else {
										this.func_152373_a(commandSender, this, "[B3M] Text size is %s", new Object[] {B3M_Core.textSize});
									}
									return;
								}
								else
									if (tokens[0].equalsIgnoreCase("F3Mode")) {
										if (tokens.length == 2) {
											if (tokens[1].equalsIgnoreCase("reset"))
												B3M_Core.f3Mode = 1;
											else
												B3M_Core.f3Mode = Settings.getOption(tokens[1], 0, 2, B3M_Core.f3Mode);
											this.func_152373_a(commandSender, this, "[B3M] F3 display mode is now %s", new Object[] {B3M_Core.f3Mode});
										} else {
											this.func_152373_a(commandSender, this, "[B3M] F3 display mode is %s", new Object[] {B3M_Core.f3Mode});
										}
										return;
									}
									else
										if (tokens[0].equalsIgnoreCase("DoesGuiPauseGame")) {
											if (tokens.length == 2) {
												B3M_Core.doesGuiPauseGame = Settings.parseOption(tokens[1], B3M_Core.doesGuiPauseGame);
												this.func_152373_a(commandSender, this, "[B3M] DoesGuiPauseGame is now %s", new Object[] {B3M_Core.doesGuiPauseGame.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
											} else {
												this.func_152373_a(commandSender, this, "[B3M] DoesGuiPauseGame is %s", new Object[] {B3M_Core.doesGuiPauseGame.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
											}
											return;
										}
										else
											if (tokens.length == 2) {
												if (tokens[0].equalsIgnoreCase("ShowClock")) {
													B3M_Core.showClock = Settings.parseOption(tokens[1], B3M_Core.showClock);
													this.func_152373_a(commandSender, this, "[B3M] Clock Display is now %s", new Object[] {B3M_Core.showClock.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
												}
												else
													if (tokens[0].equalsIgnoreCase("ShowDay")) {
														B3M_Core.showDay = Settings.parseOption(tokens[1], B3M_Core.showDay);
														this.func_152373_a(commandSender, this, "[B3M] Day Display is now %s", new Object[] {B3M_Core.showDay.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
													}
													else
														if (tokens[0].equalsIgnoreCase("ShowDayOfYear")) {
															B3M_Core.showDayOfYear = Settings.parseOption(tokens[1], B3M_Core.showDayOfYear);
															this.func_152373_a(commandSender, this, "[B3M] 'Day of Year' Display is now %s", new Object[] {B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
														}
														else
															if (tokens[0].equalsIgnoreCase("ShowDate")) {
																B3M_Core.showDate = Settings.parseOption(tokens[1], B3M_Core.showDate);
																this.func_152373_a(commandSender, this, "[B3M] Date Display is now %s", new Object[] {B3M_Core.showDate.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
															}
															else
																if (tokens[0].equalsIgnoreCase("ShowTimeLabel")) {
																	B3M_Core.showTimeLabel = Settings.parseOption(tokens[1], B3M_Core.showTimeLabel);
																	this.func_152373_a(commandSender, this, "[B3M] Time label is now %s", new Object[] {B3M_Core.showTimeLabel.equalsIgnoreCase("yes") ? "enabled" : "disabled"});
																}
												return;
											}
				// Reached when nothing above matched. The raw first argument, not the stripped
				// tokens, is parsed as an integer from -20 to 72, so "B3M 2" sets a multiplier of
				// 2. A non-number throws from the parse before anything changes.
				int multiplier = this.func_175764_a(commandArray[0], -20, 72);
				B3M_Core.setScale(multiplier);
				// setScale has already run. If the clock is synced to system time, resetWorldTime
				// is then called on the first world.
				if (B3M_Core.systemTime.equalsIgnoreCase("yes"))
					B3M_Core.resetWorldTime((FMLCommonHandler.instance().getMinecraftServerInstance()).field_71305_c[0]);
				try {
					PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
					this.func_152373_a(commandSender, this, "[B3M] Time multiplier is now %s", new Object[] {multiplier});
				} catch (Throwable e) {logger.error(e);}
				return;
			}
		}
		// Reached with no arguments, or with the mod disabled and a first word other than on, off
		// or settings.
		if (!B3M_Core.enabled.equalsIgnoreCase("yes")) {
			if (commandArray.length > 0) {
				// "set", "system" or any integer while disabled reports the disabled message. Any
				// other word returns silently, and no arguments at all also reports it.
				if (commandArray[0].equalsIgnoreCase("set") || commandArray[0].equalsIgnoreCase("system"))
					throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
				try {
					// Used only as a test: a successful parse means a multiplier was meant, so the
					// message is thrown. A NumberFormatException means some other word and ends
					// quietly.
					Integer.parseInt(commandArray[0]);
					throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
				} catch (NumberFormatException e) {
					return;
				}
			}
			throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
		}
		// Enabled with no arguments: shows either the sync notice or the current multiplier.
		if (B3M_Core.systemTime.equalsIgnoreCase("yes"))
			this.func_152373_a(commandSender, this, "[B3M] Game time is synced with system time", new Object[0]);
		else
			this.func_152373_a(commandSender, this, "[B3M] Time multiplier is %s", new Object[] {B3M_Core.getTimeMultiplier()});
	}

	/**
	 * World tick 0 is 6:00, so 6000 is added before taking hours. At tick 18500:
	 * (24500%24000)/1000 = 0 hours and (500*60)/1000 = 30 minutes, giving "0:30".
	 */
	private static String getCurrentTimeString(MinecraftServer server) {
		long worldTime = server.field_71305_c[0].func_72820_D();
		int h = (int)(((worldTime + 6000) % 24000) / 1000);
		int m = (int)((worldTime % 1000) * 60 / 1000);
		return String.format("%d:%02d", h, m);
	}

	/**
	 * The day index counts whole 24000-tick days after shifting by 6000, so a new date begins at
	 * 0:00 rather than at tick 0.
	 */
	private static String getCurrentDateString(MinecraftServer server) {
		long worldTime = server.field_71305_c[0].func_72820_D();
		int d;
		if (B3M_Core.isSyncedToSystemTime()) {
			// While synced, days are counted from world time 0 in a 366-day year laid out on 2000.
			// The yyyy field comes from that calendar, so it shows 2000 for days up to 366.
			d = (int)((worldTime + 6000) / 24000) + 1;
			GregorianCalendar date = new GregorianCalendar();
			date.set(Calendar.YEAR, 2000);
			date.set(Calendar.DAY_OF_YEAR, d);
			return new SimpleDateFormat("d-M-yyyy").format(date.getTime());
		} else {
			// The day index wraps at the year length, seasonLength*4. With seasonLength 7 the year
			// is 28 days, so the shown dates never leave January.
			d = (int)((worldTime + 6000) / 24000) % (int)(B3M_Core.seasonLength * 4) + 1;
			GregorianCalendar date = new GregorianCalendar();
			date.set(Calendar.YEAR, B3M_Core.seasonLength > 91.25f ? 2000 : 2014);
			date.set(Calendar.DAY_OF_YEAR, d);
			// Whole years elapsed are added to startYear. At world time 8,760,000 with 365-day
			// years, (8,766,000/24000) = 365, which is 1 year, so the year shown is startYear+1.
			int y = (int)((worldTime + 6000) / 24000) / (int)(B3M_Core.seasonLength * 4) + B3M_Core.startYear;
			return String.format("%s-%04d", new SimpleDateFormat("d-M").format(date.getTime()), y);
		}
	}

	/**
	 * Common tail of most setting changes. It flags the shared world data through func_76185_a and
	 * then sends sync packet 1 to all players. A failed send is only logged, and the changed value
	 * stays in place.
	 */
	private void updateData() {
		B3M_Core.worldData.func_76185_a();
		try {
			PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
		} catch (IOException e) {logger.error(e);}
	}

	/**
	 * One argument offers subcommands and setting names, and two arguments offer setting names,
	 * for use after "set". Three arguments offer yes and no, and any other count returns null.
	 * Each list is filtered by func_71530_a against the typed arguments.
	 */
	public List func_184883_a(MinecraftServer server, ICommandSender commandSender, String[] commandArray, BlockPos pos)
	{
		return commandArray.length == 1 ? func_71530_a(commandArray, new String[] {"set", "settings", "system", "reset", "Latitude", "LocalOffset", "VariableSunDeclination", "DaylightSaving", "SereneSeasonControl", "DawnSunAngle", "SeasonLength", "SunTilt", "SunSize", "MoonSize", "Moonlight", "DarkerNights", "SkyColorMod", "FogColorMod", "FogColorModNight", "ColorsSunriseSunset", "CloudBrightness", "CloudBrightnessNight", "SunBrightnessFactor", "SunBrightness", "MoonBrightness", "NightBrightness", "StarBrightness", "StarBrightness2", "UpdateLightmap1", "UpdateLightmap2", "RoundCelestials", "TintedCelestials", "HideSunTexture", "ResetWeatherAfterSleep", "Thunder", "Rain", "ShowClock", "ShowDay", "ShowDayOfYear", "ShowDate", "ShowTimeLabel", "HPos", "VPos", "TextSize", "F3Mode", "DoesGuiPauseGame", "SyncInterval", "date", "time"}) : commandArray.length == 2 ? func_71530_a(commandArray, new String[] {"Latitude", "LocalOffset", "VariableSunDeclination", "DaylightSaving", "SereneSeasonControl", "DawnSunAngle", "SeasonLength", "SunTilt", "SunSize", "MoonSize", "Moonlight", "DarkerNights", "SkyColorMod", "FogColorMod", "FogColorModNight", "ColorsSunriseSunset", "CloudBrightness", "CloudBrightnessNight", "SunBrightnessFactor", "SunBrightness", "MoonBrightness", "NightBrightness", "StarBrightness", "StarBrightness2", "UpdateLightmap1", "UpdateLightmap2", "RoundCelestials", "TintedCelestials", "HideSunTexture", "ResetWeatherAfterSleep", "Thunder", "Rain", "ShowClock", "ShowDay", "ShowDayOfYear", "ShowDate", "ShowTimeLabel", "HPos", "VPos", "TextSize", "F3Mode", "DoesGuiPauseGame", "SyncInterval", "date", "time"}) : commandArray.length == 3 ? func_71530_a(commandArray, new String[] {"yes", "no"}) : null;
	}
}
