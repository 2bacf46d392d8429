package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The clock overlay, the F3 screen and the update notice, as the client shows them. */
public class OverlayTest
{
	private static Minecraft mc;
	
	@BeforeClass
	public static void startHost() throws Exception
	{
		Host.start();
		mc = Host.launcher.client;
	}
	
	@After
	public void resetSettings() throws Exception
	{
		Host.reset();
		// The language and the reduced screen belong to the client, not B3M_Core, so Host.reset()
		// leaves them alone.
		mc.field_71474_y.field_74363_ab = "en_us";
		mc.reducedDebug = false;
	}
	
	private static String hud() throws Exception
	{
		return Host.printed(Host.launcher::hud);
	}
	
	private static String f3() throws Exception
	{
		return Host.printed(Host.launcher::f3);
	}
	
	@Test
	public void clockShowsTimeDayAndDate() throws Exception
	{
		Host.setWorldTime(1500L);
		// Tick 0 is 6:00 and a tick is 3.6 s, so 1500 ticks is 5400 s, that is 7:30. The second
		// line is drawn 10 units lower.
		assertEquals(String.format("[4,4] 7:30 - Day 1%n[4,14] 1 January 0001%n"), hud());
		// Day 400 of a 365-day calendar: day 35 of year 2.
		Host.setWorldTime(399L * 24000L + 1500L);
		// January has 31 days, so day 35 is 4 February. The Day counter shows the day of the year,
		// not 400.
		assertEquals(String.format("[4,4] 7:30 - Day 35%n[4,14] 4 February 0002%n"), hud());
	}
	
	@Test
	public void clockOptionsLanguageAndPlace() throws Exception
	{
		Host.setWorldTime(1500L);
		B3M_Core.showTimeLabel = "yes";
		B3M_Core.showDayOfYear = "no";
		B3M_Core.showDate = "no";
		// With the date off, only the first row at [4,4] is printed.
		assertEquals(String.format("[4,4] Time 7:30 - Day 1%n"), hud());
		
		B3M_Core.showTimeLabel = "no";
		B3M_Core.showDate = "yes";
		mc.field_71474_y.field_74363_ab = "ru_ru";
		assertTrue(hud().contains("[4,14] 1 января 0001"));
		
		// Kept 2 units inside the screen: "7:30 - День 1" is 13 characters of 6 units, and a line
		// takes 10 units.
		B3M_Core.horizontalPixel = 4096;
		B3M_Core.verticalPixel = 2304;
		// On an 854 by 480 screen: x = 774, y = 470.
		assertTrue(hud().startsWith("[" + (854 - 78 - 2) + "," + (480 - 10) + "]"));
		// Text size 2 halves the screen in text units.
		B3M_Core.textSize = 2;
		// 854 / 2 rounds down to 427: x = 347, y = 240 - 10 = 230.
		assertTrue(hud().startsWith("[" + (427 - 78 - 2) + "," + (240 - 10) + "]"));
		
		B3M_Core.showClock = "no";
		// With the clock off nothing at all is printed, not even an empty line.
		assertEquals("", hud());
	}
	
	@Test
	public void debugScreenLines() throws Exception
	{
		Host.setWorldTime(1500L);
		// Multiplier 4, so the debug line is checked against a value other than the default.
		Host.b3m("4");
		String screen = f3();
		assertTrue(screen.contains("] Time: 07:30 (1500) Day: 1"));
		assertTrue(screen.contains("] Multiplier: 4 (4.0)"));
		assertTrue(screen.contains("] Seed: " + Host.launcher.overworld.func_72905_C()));
		assertTrue(screen.contains("] Facing: SOUTH (Towards positive Z) (180.00 / "));
		// Checked up to the line separator, so nothing may follow "0.00" on that line.
		assertTrue(screen.contains("] Local Difficulty: 0.75 / 0.00" + System.lineSeparator()));
		assertTrue(screen.contains("] B3M 1.12.2-21"));
		// The mod's lines follow "Looking at", its version the line ending in " active".
		assertTrue(screen.indexOf("Looking at") < screen.indexOf("Time: 07:30"));
		assertTrue(screen.indexOf(" active") < screen.indexOf("B3M 1.12.2-21"));
		assertFalse(screen.contains("SunHeightAngle"));
	}
	
	@Test
	public void debugScreenModes() throws Exception
	{
		// At midnight the sky light is dimmed: the Light line is the mod's own.
		Host.setWorldTime(18000L);
		// 18000 ticks is 12 hours after 6:00, at 1000 ticks an hour.
		assertTrue(f3().contains("] Light: 4 (15 sky, 0 block)"));
		
		B3M_Core.f3Mode = 2;
		B3M_Core.latitude = 45.0F;
		String screen = f3();
		assertTrue(screen.contains("] SunHeightAngle: "));
		assertTrue(screen.contains("] Latitude: 45.00000, LocalOffset: 0.00000"));
		
		B3M_Core.f3Mode = 0;
		// Mode 0 adds none of the mod's lines.
		assertFalse(f3().contains("Time: "));
		
		// The reduced screen: lines after "Chunk-relative", no multiplier, no seed, Facing left alone.
		B3M_Core.f3Mode = 1;
		mc.reducedDebug = true;
		screen = f3();
		assertTrue(screen.indexOf("Chunk-relative") < screen.indexOf("Time: "));
		assertTrue(screen.indexOf("Time: ") < screen.indexOf("Facing"));
		assertFalse(screen.contains("Multiplier"));
		assertFalse(screen.contains("Seed"));
		// The lower-case "south" is the reduced screen's own Facing line. The mod does not replace
		// it, even when disabled.
		assertTrue(screen.contains("Facing: south"));
		
		B3M_Core.enabled = "no";
		assertTrue(f3().contains("Facing: south"));
	}
	
	@Test
	public void updateNoticeOnJoining() throws Exception
	{
		// Taken as B3M, the first class handed to the Launcher in Host.start().
		ModContainer b3m = Loader.instance().getModList().get(0);
		ForgeVersion.setResult(b3m, new ForgeVersion.CheckResult(ForgeVersion.Status.OUTDATED, "1.12.2-22"));
		try
		{
			assertTrue(Host.printed(() -> Host.launcher.tick(1)).contains("[B3M] Version 1.12.2-22 is available"));
			// The notice appears only once: the next tick prints nothing.
			assertFalse(Host.printed(() -> Host.launcher.tick(1)).contains("is available"));
		}
		finally
		{
			// Cleared even on failure, so the OUTDATED result does not reach the other tests in
			// this JVM.
			ForgeVersion.setResult(b3m, null);
		}
	}
}
