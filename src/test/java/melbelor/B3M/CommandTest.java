/*
 * Drives the /B3M command through Host, which returns the lines the command sends back, and checks
 * those lines against the static fields of B3M_Core that the command changes. Host is started once
 * for the whole class and reset after every test, because each test writes shared settings
 * (enabled, systemTime, latitude, seasonLength, worldData's dirty flag) that would otherwise leak
 * into the next test. Most option coverage comes from one table, OPTIONS, run in order by a single
 * loop. Tab completion is checked by calling the command's completion method directly on a fresh
 * CommandB3M.
 */
package melbelor.B3M;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** /B3M through CommandB3M's execute, and its tab completion. */
public class CommandTest
{
	/**
	 * Runs once for the class, so every test shares one host and one set of B3M_Core statics.
	 */
	@BeforeClass
	public static void startHost() throws Exception
	{
		Host.start();
	}
	
	/**
	 * Without this, a test that leaves the mod disabled or synced to system time would make later
	 * tests fail, whatever order JUnit picks.
	 */
	@After
	public void resetSettings() throws Exception
	{
		Host.reset();
	}
	
	@Test
	public void statusAndSwitches()
	{
		// The first line is the heading and the rest are one line per setting, so only membership
		// is checked, not order.
		List<String> all = Host.b3m("settings");
		assertEquals("[B3M] SETTINGS", all.get(0));
		assertTrue(all.containsAll(asList("[B3M] Time multiplier is 1", "[B3M] Latitude is 23.5", "[B3M] Sun Size is 10.0")));
		// Page 1 holds latitude but not sun size, and page 2 the reverse, which is how the two
		// pages are told apart.
		List<String> first = Host.b3m("settings 1");
		assertTrue(first.contains("[B3M] Latitude is 23.5"));
		assertFalse(first.contains("[B3M] Sun Size is 10.0"));
		List<String> second = Host.b3m("settings 2");
		assertTrue(second.contains("[B3M] Sun Size is 10.0"));
		assertFalse(second.contains("[B3M] Latitude is 23.5"));
		// An empty argument only reports the multiplier.
		assertEquals(singletonList("[B3M] Time multiplier is 1"), Host.b3m(""));
		
		assertEquals(singletonList("[B3M] Mod is now disabled"), Host.b3m("off"));
		// A second "off" while already disabled sends nothing back at all.
		assertEquals(emptyList(), Host.b3m("off"));
		assertEquals(singletonList("[B3M] Mod is now enabled"), Host.b3m("on"));
		
		// Real-clock sync on, then off again puts the world time back.
		Host.setWorldTime(5000L);
		// Syncing to the system clock sets tickScale to 72.
		assertEquals(singletonList("[B3M] Game time is now synced with system time"), Host.b3m("system"));
		assertTrue(B3M_Core.isSyncedToSystemTime());
		assertEquals(72.0F, B3M_Core.tickScale, 0.0F);
		// Ending the sync also resets the multiplier to 1 and restores the world time set before
		// the sync, 5000 here.
		assertEquals(asList("[B3M] Game time is no longer synced with system time", "[B3M] Time multiplier is now 1"), Host.b3m("system"));
		assertEquals(5000L, Host.worldTime());
		
		Host.b3m("Latitude 45");
		// The latitude of 45 set just above goes back to its default of 23.5.
		assertEquals(singletonList("[B3M] Settings have been reset"), Host.b3m("reset"));
		assertEquals(23.5F, B3M_Core.latitude, 0.0F);
	}
	
	@Test
	public void refusals()
	{
		// Setting, syncing, a bare multiplier and an empty argument all get this same refusal
		// while disabled.
		List<String> disabled = singletonList("![B3M] Cannot use command while mod is disabled");
		B3M_Core.enabled = "no";
		assertEquals(disabled, Host.b3m("set Latitude 10"));
		assertEquals(disabled, Host.b3m("system"));
		assertEquals(disabled, Host.b3m("4"));
		assertEquals(disabled, Host.b3m(""));
		// Without the leading "set", a setting word sends nothing while disabled and leaves
		// latitude unchanged.
		assertEquals(emptyList(), Host.b3m("Latitude 10"));
		assertEquals(23.5F, B3M_Core.latitude, 0.0F);
		
		B3M_Core.enabled = "yes";
		// systemTime is written directly as a string, so the command sees sync on without going
		// through "system". Date and time each have their own refusal text.
		B3M_Core.systemTime = "yes";
		assertEquals(singletonList("![B3M] Cannot use 'B3M set date' command while synced to system time"), Host.b3m("date 1 1"));
		assertEquals(singletonList("![B3M] Cannot use 'B3M set time' command while synced to system time"), Host.b3m("time 5"));
		
		B3M_Core.systemTime = "no";
		// Only the leading "!" is checked here. A fourth Thunder value of 400000 is refused, while
		// the row "Thunder 1 2 3 4" in OPTIONS is accepted.
		assertTrue(Host.b3m("abc").get(0).startsWith("!"));
		assertTrue(Host.b3m("Thunder 1 2 3 400000").get(0).startsWith("!"));
		// A non-numeric latitude is not refused: the reply reports the unchanged 23.5 as "now".
		assertEquals(singletonList("[B3M] Latitude is now 23.5"), Host.b3m("Latitude abc"));
	}
	
	/** Words, the answer, and whether the world data is marked for saving (and the clients told). */
	private static final Object[][] OPTIONS = {
		{"set Latitude 45", "[B3M] Latitude is now 45.0", true},
		{"Latitude", "[B3M] Latitude is 45.0", false},
		{"LocalOffset 100", "[B3M] Local Offset is now 90.0", true},
		{"VariableSunDeclination no", "[B3M] Variable Sun Declination is now disabled", true},
		{"DaylightSaving off", "[B3M] Daylight Saving is now disabled", true},
		{"SereneSeasonControl 0", "[B3M] SereneSeason Control is now disabled", true},
		{"SyncInterval 5000", "[B3M] System time sync interval is now 3600 seconds", false},
		{"SyncInterval reset", "[B3M] System time sync interval is now 1 seconds", false},
		{"DawnSunAngle -20", "[B3M] Dawn Sun Angle is now -10.0", true},
		{"DawnSunAngle reset", "[B3M] Dawn Sun Angle is now 2.5", true},
		{"SunTilt 30", "[B3M] Sun Tilt is now 23.5", true},
		{"SunTilt reset", "[B3M] Sun Tilt is now 0.0", true},
		{"SeasonLength 30.1", "[B3M] Season Length is now 30.0", true},
		{"SeasonLength reset", "[B3M] Season Length is now 91.25", true},
		{"SunSize 50", "[B3M] Sun Size is now 40.0", true},
		{"SunSize reset", "[B3M] Sun Size is now 10.0", true},
		{"MoonSize 5", "[B3M] Moon Size is now 7.5", true},
		{"MoonSize reset", "[B3M] Moon Size is now 10.0", true},
		{"ResetWeatherAfterSleep yes", "[B3M] Reset Weather After Sleep is now enabled", true},
		{"RoundCelestials no", "[B3M] Round Celestials is now disabled", true},
		{"TintedCelestials no", "[B3M] Tinted Celestials is now disabled", true},
		{"HideSunTexture yes", "[B3M] Sun Texture is now hidden while using a shader pack", true},
		{"Moonlight no", "[B3M] Moonlight is now disabled", true},
		{"DarkerNights no", "[B3M] Darker Nights is now disabled", true},
		{"SkyColorMod 0.3", "[B3M] SkyColorMod is now 0.3", true},
		{"SkyColorMod reset", "[B3M] SkyColorMod is now 0.75", true},
		{"FogColorMod 2", "[B3M] FogColorMod is now 1.0", true},
		{"FogColorMod reset", "[B3M] FogColorMod is now 0.75", true},
		{"FogColorModNight 0.8", "[B3M] FogColorModNight is now 0.8", true},
		{"FogColorModNight reset", "[B3M] FogColorModNight is now 0.01", true},
		{"ColorsSunriseSunset 0.4", "[B3M] ColorsSunriseSunset is now 0.4", true},
		{"ColorsSunriseSunset reset", "[B3M] ColorsSunriseSunset is now 0.2", true},
		{"CloudBrightness 0.6", "[B3M] Cloud Brightness is now 0.6", true},
		{"CloudBrightness reset", "[B3M] Cloud Brightness is now 0.5", true},
		{"CloudBrightnessNight 0.4", "[B3M] Cloud Brightness 2 is now 0.4", true},
		{"CloudBrightnessNight reset", "[B3M] Cloud Brightness 2 is now 0.02", true},
		{"SunBrightnessFactor 0.1", "[B3M] Sun Brightness Factor is now 0.1", true},
		{"SunBrightnessFactor reset", "[B3M] Sun Brightness Factor is now 0.5", true},
		{"SunBrightness 0.2", "[B3M] Sun Brightness is now 0.2", true},
		{"SunBrightness reset", "[B3M] Sun Brightness is now 0.75", true},
		{"MoonBrightness 0.3", "[B3M] Moon Brightness is now 0.3", true},
		{"MoonBrightness reset", "[B3M] Moon Brightness is now 0.05", true},
		{"NightBrightness 0.4", "[B3M] Night Brightness is now 0.4", true},
		{"NightBrightness reset", "[B3M] Night Brightness is now 0.05", true},
		{"StarBrightness 0.6", "[B3M] Star Brightness is now 0.6", true},
		{"StarBrightness reset", "[B3M] Star Brightness is now 0.5", true},
		{"StarBrightness2 0.7", "[B3M] Star Brightness 2 is now 0.7", true},
		{"StarBrightness2 reset", "[B3M] Star Brightness 2 is now 0.8", true},
		{"UpdateLightmap1 0.3", "[B3M] Lightmap 1 is now 0.7/0.3", true},
		{"UpdateLightmap1 reset", "[B3M] Lightmap 1 is now 1.0/0.0", true},
		{"UpdateLightmap2 0.25", "[B3M] Lightmap 2 is now 0.75/0.25", true},
		{"UpdateLightmap2 reset", "[B3M] Lightmap 2 is now 1.0/0.0", true},
		{"Thunder 1 2 3 4", "[B3M] Thunder settings are now 1, 2, 3, 4", false},
		{"Thunder reset", "[B3M] Thunder settings are now 12000, 3600, 168000, 12000", false},
		{"Rain 5 6 7 8", "[B3M] Rain settings are now 5, 6, 7, 8", false},
		{"Rain reset", "[B3M] Rain settings are now 12000, 12000, 168000, 12000", false},
		{"HPos 5000", "[B3M] Horizontal position is now 4096", false},
		{"HPos reset", "[B3M] Horizontal position is now 4", false},
		{"VPos -100", "[B3M] Vertical position is now -64", false},
		{"VPos reset", "[B3M] Vertical position is now 4", false},
		{"TextSize 3", "[B3M] Text size is now 2", false},
		{"TextSize reset", "[B3M] Text size is now 1", false},
		{"F3Mode 2", "[B3M] F3 display mode is now 2", false},
		{"F3Mode reset", "[B3M] F3 display mode is now 1", false},
		{"DoesGuiPauseGame no", "[B3M] DoesGuiPauseGame is now disabled", false},
		{"ShowClock no", "[B3M] Clock Display is now disabled", false},
		{"ShowDay no", "[B3M] Day Display is now disabled", false},
		{"ShowDayOfYear no", "[B3M] 'Day of Year' Display is now disabled", false},
		{"ShowDate no", "[B3M] Date Display is now disabled", false},
		{"ShowTimeLabel yes", "[B3M] Time label is now enabled", false},
	};
	
	@Test
	public void everyOptionIsSetAndReset()
	{
		// Rows run in order, so "Latitude" reads back the 45 set by the row before it.
		// Out-of-range values come back clamped, for example LocalOffset 100 to 90, SunTilt 30 to
		// 23.5, HPos 5000 to 4096. A lightmap value v is shown as 1-v/v, so 0.3 gives 0.7/0.3.
		for (Object[] option : OPTIONS)
		{
			// Cleared first, so the flag seen after the call comes only from this row.
			B3M_Core.worldData.setDirty(false);
			assertEquals(singletonList((String)option[1]), Host.b3m((String)option[0]));
			// The row's own words are the failure message, so a failing option is named. Display,
			// HUD, weather-timer and sync-interval rows leave the world data clean.
			assertEquals((String)option[0], option[2], B3M_Core.worldData.isDirty());
		}
		// After the table has run, the third channel of fogColorModNight holds 0.015, the value
		// left by its reset row.
		float[] night = {0.01F, 0.01F, 0.015F};
		assertEquals(night[2], B3M_Core.fogColorModNight[2], 0.0F);
		Host.b3m("CloudBrightnessNight 0.8");
		// A night cloud brightness of 0.8 drives the third channel of cloudBrightnessMod2 to 1.0.
		assertEquals(1.0F, B3M_Core.cloudBrightnessMod2[2], 0.0F);
	}
	
	@Test
	public void dateAndTime()
	{
		Host.setWorldTime(0L);
		// 21 June is day 172: 171 days, and 2019 whole years of 365 days.
		long june21 = 171L * 24000L + 2019L * 8760000L;
		assertEquals(singletonList("[B3M] Date set to 21-6-2020 (" + june21 + ")"), Host.b3m("date 21 6 2020"));
		assertEquals(singletonList("[B3M] Current date is 21-6-2020 (" + june21 + ")"), Host.b3m("date"));
		// A 366-day year (SeasonLength 91.5) has a 29 February, and year 2 starts 366 days on.
		Host.setWorldTime(0L);
		// Set directly on B3M_Core; four seasons of 91.5 days make a 366-day year.
		B3M_Core.seasonLength = 91.5F;
		// 29 February is day 60, so 59 days plus the 366 days of year 1 make 425 days, or
		// 10,200,000 ticks. The year is printed with four digits.
		assertEquals(singletonList("[B3M] Date set to 29-2-0002 (" + (59L + 366L) * 24000L + ")"), Host.b3m("date 29 2 2"));
		
		Host.setWorldTime(0L);
		// 7:30 is 27000 s / 3.6 - 6000 = 1500.
		assertEquals(singletonList("[B3M] Time set to 7:30 (1500)"), Host.b3m("time 7 30"));
		// The query reports the same hour, minute and tick that the set produced.
		assertEquals(singletonList("[B3M] Current time is 7:30 (1500)"), Host.b3m("time"));
	}
	
	@Test
	public void dateAndTimeKeepTheDayPastMidnight()
	{
		// 42000 is 0:00 of day 3; setting 7:30 stays on that day.
		Host.setWorldTime(42000L);
		// Day 3's 6:00 is tick 48000, and 48000 + 1500 = 49500.
		assertEquals(singletonList("[B3M] Time set to 7:30 (49500)"), Host.b3m("time 7 30"));
		// At 0:00 the date set is the one shown: 2 January is 24000 ticks on, less the day already begun.
		Host.setWorldTime(42000L);
		assertEquals(singletonList("[B3M] Date set to 2-1-0001 (18000)"), Host.b3m("date 2 1 1"));
		// Without a year the current one is kept.
		Host.setWorldTime(3L * 8760000L);
		// 3 × 8,760,000 is the start of year 4, and 1 February is 31 days after it.
		assertEquals(singletonList("[B3M] Date set to 1-2-0004 (" + (3L * 8760000L + 31L * 24000L) + ")"), Host.b3m("date 1 2"));
	}
	
	@Test
	public void timeMultiplier()
	{
		// A bare number is read as the multiplier. A positive 4 gives tickScale 4.
		assertEquals(singletonList("[B3M] Time multiplier is now 4"), Host.b3m("4"));
		assertEquals(4, B3M_Core.getTimeMultiplier());
		assertEquals(4.0F, B3M_Core.tickScale, 0.0F);
		Host.b3m("-4");
		// A negative multiplier gives the reciprocal: -4 gives 0.25.
		assertEquals(0.25F, B3M_Core.tickScale, 0.0F);
		// 73 is refused and the multiplier stays at -4.
		assertTrue(Host.b3m("73").get(0).startsWith("!"));
		assertEquals(-4, B3M_Core.getTimeMultiplier());
		
		// A new multiplier ends the real-clock sync and puts the saved world time back.
		B3M_Core.systemTime = "yes";
		// This saved field, not the live clock, is what the world time is put back to when the
		// sync ends.
		B3M_Core.worldTime = 5000L;
		Host.b3m("2");
		assertFalse(B3M_Core.isSyncedToSystemTime());
		assertEquals(5000L, Host.worldTime());
		assertEquals(2.0F, B3M_Core.tickScale, 0.0F);
	}
	
	@Test
	public void tabCompletion()
	{
		CommandB3M command = new CommandB3M();
		// Matching ignores case, and the list keeps the command's own order, not alphabetical,
		// with the subcommand "date" after the option names.
		assertEquals(asList("DaylightSaving", "DawnSunAngle", "DarkerNights", "date"), command.func_184883_a(Host.launcher.server, Host.launcher.server, new String[] {"da"}, null));
		// After "set", the second word completes against option names only.
		assertEquals(asList("SereneSeasonControl", "SeasonLength", "SunTilt", "SunSize", "SkyColorMod", "SunBrightnessFactor", "SunBrightness", "StarBrightness", "StarBrightness2",
				"ShowClock", "ShowDay", "ShowDayOfYear", "ShowDate", "ShowTimeLabel", "SyncInterval"), command.func_184883_a(Host.launcher.server, Host.launcher.server, new String[] {"set", "s"}, null));
		// Switch options offer yes and no for their value.
		assertEquals(asList("yes", "no"), command.func_184883_a(Host.launcher.server, Host.launcher.server, new String[] {"set", "Moonlight", ""}, null));
		// Thunder's later number arguments get no suggestions, which is null rather than an empty
		// list.
		assertNull(command.func_184883_a(Host.launcher.server, Host.launcher.server, new String[] {"set", "Thunder", "1", ""}, null));
	}
}
