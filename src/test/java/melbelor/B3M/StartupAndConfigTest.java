package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Forge lifecycle of B3M_Core, and config/B3M.cfg. */
public class StartupAndConfigTest
{
	private static File config;
	
	@BeforeClass
	public static void startHost() throws Exception
	{
		Host.start();
		config = new File(Host.gameDir, "config/B3M.cfg");
	}
	
	@After
	public void resetSettings() throws Exception
	{
		Host.reset();
	}
	
	private static String configText() throws Exception
	{
		return new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
	}
	
	@Test
	public void startUpRunsEachLifecycleStep() throws Exception
	{
		// preInit created the config, init ran the proxy and registered the handlers, serverStarting
		// registered the command.
		assertTrue(config.exists());
		assertNotNull(B3M_Core.channel);
		assertTrue(Host.launcher.server.getCommands().get(0) instanceof CommandB3M);
		assertTrue(B3M_Core.hasSerene());
		assertTrue(B3M_Core.hasShadersModCore());
		assertSame(Host.launcher.client.field_71441_e, B3M_Core.getWorld());
		// One client tick is what sends the sync request.
		Host.launcher.tick(1);
		assertTrue(B3M_Core.sentSyncRequest);
		assertTrue(Host.printed(Host.launcher::hud).contains("Day 1"));
		
		// serverAboutToStart reads the config again.
		Files.write(config.toPath(), "\nSunSize: 20\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		FMLCommonHandler.instance().runAs(Side.SERVER, () -> B3M_Core.getInstance().serverAboutToStart(new FMLServerAboutToStartEvent(Side.CLIENT)));
		assertEquals(20.0F, B3M_Core.sunSize, 0.0F);
	}
	
	@Test
	public void configIsReadClampedAndRewritten() throws Exception
	{
		// Each line checks one rule. "off" means no, and numbers are clamped to their range. A
		// season length of 30.1 lands on the 0.25 step 30.0. Bad numbers take the default. Yes/no
		// words ignore case. A line without ':' is dropped. Text after '#' is ignored.
		Files.write(config.toPath(), Arrays.asList("# a note of mine", "ShowClock: off", "SunSize: 50", "Latitude: -100",
				"SeasonLength: 30.1", "StartDate: 1-3-0001 12:30", "TimeMultiplier: abc", "DarkerNights: FALSE",
				"Moonlight: y", "a line without a colon", "TextSize: 1.5", "Unknown: 3", "DawnSunAngle: 4 # trailing note"), StandardCharsets.UTF_8);
		Settings.loadConfig();
		
		assertEquals("no", B3M_Core.showClock);
		assertEquals(40.0F, B3M_Core.sunSize, 0.0F);
		assertEquals(-90.0F, B3M_Core.latitude, 0.0F);
		assertEquals(30.0F, B3M_Core.seasonLength, 0.0F);
		// 1 March is day 60: 59 * 24000, then 12:30 is 45000 s / 3.6 - 6000 = 6500 ticks on.
		assertEquals(1422500L, B3M_Core.startDate);
		// An explicit time of day turns off the start on dawn.
		assertEquals("no", B3M_Core.startOnDawn);
		assertTrue(Settings.shouldOverrideDawn());
		assertEquals(1, B3M_Core.timeMultiplier);
		assertEquals("no", B3M_Core.darkerNights);
		assertEquals("yes", B3M_Core.moonLight);
		// "1.5" is not a whole number, so TextSize keeps its default of 1.
		assertEquals(1, B3M_Core.textSize);
		assertEquals(4.0F, B3M_Core.dawnSunAngle, 0.0F);
		
		String text = configText();
		// Values are written back in their own form: floats with ".0", and yes/no in place of
		// other words. The '\n' on both sides makes each a whole line.
		for (String line : new String[] {"SunSize: 40.0", "Latitude: -90.0", "SeasonLength: 30.0", "StartDate: 1-3-0001 12:30", "DawnSunAngle: 4.0", "ShowClock: no"})
		{
			assertTrue(line, text.contains("\n" + line + "\n"));
		}
		// Comments, broken lines and unknown keys are not kept when the file is rewritten.
		assertFalse(text.contains("a note of mine"));
		assertFalse(text.contains("colon"));
		assertFalse(text.contains("Unknown"));
		
		// A dedicated server's file has no clock or GUI options.
		FMLCommonHandler.instance().setSide(Side.SERVER);
		try
		{
			Settings.saveConfig();
		}
		finally
		{
			// Put back to the client, because the other tests in this JVM expect it.
			FMLCommonHandler.instance().setSide(Side.CLIENT);
		}
		assertFalse(configText().contains("ShowClock"));
		assertTrue(configText().contains("Latitude: -90.0"));
	}
	
	@Test
	public void startDateRules()
	{
		// A bare date starts on dawn; 1 March of year 5 is day 60.
		assertEquals(59L * 24000L, Settings.getDate("1-3-0005", 0L));
		assertEquals(5, B3M_Core.startYear);
		assertEquals("yes", B3M_Core.startOnDawn);
		assertFalse(Settings.shouldOverrideDawn());
		// Before 6:00 on 1 January: after year 1 it wraps to the end of the previous year, in year 1
		// it clamps to the first dawn and drops the time.
		assertEquals(8760000L - 3000L, Settings.getDate("1-1-0002 3:00", 0L));
		assertEquals(0L, Settings.getDate("1-1-0001 3:00", 0L));
		assertEquals("yes", B3M_Core.startOnDawn);
		// The year is clamped to 9500; fewer than three parts, or no '-', keep the caller's value.
		Settings.getDate("1-1-20000", 0L);
		assertEquals(9500, B3M_Core.startYear);
		// A rejected date also leaves startYear at 1, not at the 9500 set above.
		assertEquals(77L, Settings.getDate("5-3", 77L));
		assertEquals(77L, Settings.getDate("today", 77L));
		assertEquals(1, B3M_Core.startYear);
	}
	
	@Test
	public void yesNoWordsAndNumbers()
	{
		assertEquals("yes", Settings.parseOption("TRUE", "no"));
		assertEquals("no", Settings.parseOption("off", "yes"));
		assertEquals("yes", Settings.parseOption("maybe", "yes"));
		// Unknown words and null keep the default.
		assertEquals("no", Settings.parseOption(null, "no"));
		assertEquals(40.0F, Settings.getOption("50", 7.5F, 40.0F, 10.0F), 0.0F);
		// A float that cannot be read takes the default, 10. One that can is clamped.
		assertEquals(10.0F, Settings.getOption("big", 7.5F, 40.0F, 10.0F), 0.0F);
		// -70 is below the minimum and is clamped to -64, not replaced by the default 4.
		assertEquals(-64, Settings.getOption("-70", -64, 4096, 4));
		// Decimal text is not rounded for a whole-number option.
		assertEquals(4, Settings.getOption("1.5", -64, 4096, 4));
	}
}
