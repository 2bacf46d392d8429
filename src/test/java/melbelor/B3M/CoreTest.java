package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public B3M_Core calls that Minecraft's patched classes make, and ModAPI.
 */
public class CoreTest
{
	private static World world;
	private static WorldClient clientWorld;
	
	@BeforeClass
	public static void startHost() throws Exception
	{
		Host.start();
		world = Host.launcher.overworld;
		clientWorld = Host.launcher.client.field_71441_e;
	}
	
	@After
	public void resetSettings() throws Exception
	{
		Host.reset();
		Host.setWorldTime(0L);
		// Puts back the rain level that skyLooks sets.
		clientWorld.field_73003_n = clientWorld.field_73004_o = 0.0F;
		// This flag is static, so without this line it would carry into later tests.
		net.optifine.shaders.Shaders.shaderPackLoaded = false;
	}
	
	private static void onServer(Runnable work)
	{
		// Some setters act only on the server; the client-side call in multiplierRules shows them
		// doing nothing.
		FMLCommonHandler.instance().runAs(Side.SERVER, work);
	}
	
	/** The sun on a fixed path, with no daylight saving and no offset. */
	private static void fixedSun(float latitude, float tilt)
	{
		B3M_Core.latitude = latitude;
		B3M_Core.variableSunDeclination = "no";
		B3M_Core.sunTilt = tilt;
		B3M_Core.daylightSaving = "no";
	}
	
	@Test
	public void timeFlowsByTheMultiplier()
	{
		// Multiplier 1: one tick for each call.
		assertEquals(101L, B3M_Core.tick(world, 100L));
		// 4: one tick on each fourth game tick.
		B3M_Core.setScaleRaw(4);
		world.func_72912_H().setWorldTotalTime(8L);
		assertEquals(101L, B3M_Core.tick(world, 100L));
		world.func_72912_H().setWorldTotalTime(9L);
		// Total time 9 is not a multiple of 4, so the clock holds.
		assertEquals(100L, B3M_Core.tick(world, 100L));
		// At this total time the rain timer holds too.
		assertEquals(10, B3M_Core.getRainTick(world, 10));
		// -4: four ticks a game tick; 0 stops the clock but not the weather.
		B3M_Core.setScaleRaw(-4);
		assertEquals(104L, B3M_Core.tick(world, 100L));
		// -4 takes four off the rain timer each tick, and never goes below 0: 3 gives 0.
		assertEquals(6, B3M_Core.getRainTick(world, 10));
		assertEquals(0, B3M_Core.getRainTick(world, 3));
		B3M_Core.setScaleRaw(0);
		assertEquals(100L, B3M_Core.tick(world, 100L));
		assertEquals(9, B3M_Core.getRainTick(world, 10));
		B3M_Core.enabled = "no";
		// With the mod off the time moves one tick a call whatever the scale.
		assertEquals(101L, B3M_Core.tick(world, 100L));
	}
	
	@Test
	public void multiplierRules()
	{
		onServer(() -> B3M_Core.setTimeMultiplier(100));
		// Clamped to 72 at the top and -20 at the bottom; -20 is a tick scale of 1/20.
		assertEquals(72, B3M_Core.getTimeMultiplier());
		onServer(() -> B3M_Core.setTimeMultiplier(-50));
		assertEquals(-20, B3M_Core.getTimeMultiplier());
		assertEquals(0.05F, B3M_Core.tickScale, 0.0F);
		// Raw goes further down, also when it ends the real-clock sync, and is undone by reset.
		B3M_Core.systemTime = "yes";
		// The raw setter skips the clamp: -100 is kept, a scale of 0.01.
		onServer(() -> B3M_Core.setTimeMultiplierRaw(-100));
		assertFalse(B3M_Core.isSyncedToSystemTime());
		assertEquals(-100, B3M_Core.getTimeMultiplier());
		assertEquals(0.01F, B3M_Core.tickScale, 0.0F);
		B3M_Core.resetTimeMultiplier();
		onServer(() -> B3M_Core.resetTimeMultiplier());
		// After both resets a raw -100 is back at -20, the clamped floor.
		assertEquals(-20, B3M_Core.getTimeMultiplier());
		// Nothing on the client.
		B3M_Core.setTimeMultiplier(5);
		assertEquals(-20, B3M_Core.getTimeMultiplier());
		// A new rate ends the real-clock sync.
		B3M_Core.systemTime = "yes";
		B3M_Core.worldTime = 5000L;
		onServer(() -> B3M_Core.setTimeMultiplier(2));
		assertFalse(B3M_Core.isSyncedToSystemTime());
		assertEquals(5000L, Host.worldTime());
		assertEquals(2.0F, B3M_Core.tickScale, 0.0F);
	}
	
	@Test
	public void calendar()
	{
		// Days change at midnight, tick 18000.
		assertEquals(1, B3M_Core.getDay(0L));
		assertEquals(2, B3M_Core.getDay(18000L));
		assertEquals(365, B3M_Core.getDayInYear(364L * 24000L));
		// 365 * 24000 - 6000 is 0:00 of the 366th day, so day 1 of the next year.
		assertEquals(1, B3M_Core.getDayInYear(365L * 24000L - 6000L));
		B3M_Core.startYear = 5;
		// startYear makes the first year 5; the year turns at that same midnight.
		assertEquals(5, B3M_Core.getYear(365L * 24000L - 6001L));
		assertEquals(6, B3M_Core.getYear(365L * 24000L - 6000L));
		// Tick 0 is 6:00 and an hour is 1000 ticks, so tick 500 is 6:30.
		assertEquals("6:30", B3M_Core.getTimeString(500L));
		assertEquals(0, B3M_Core.getTime(18000L));
		// 59 days on is day 60, 1 March in a 365-day year.
		assertEquals("1 March 0005", B3M_Core.getDate(59L * 24000L));
		// A 30-day season gives a 120-day year.
		B3M_Core.seasonLength = 30.0F;
		// Four 30-day seasons: the second year starts at 0:00 of day 121.
		assertEquals(6, B3M_Core.getYear(120L * 24000L - 6000L));
		Host.setWorldTime(1500L);
		assertEquals("7:30", B3M_Core.getCurrentTimeString());
		assertEquals(1, B3M_Core.getCurrentDayInYear());
	}
	
	@Test
	public void sunFollowsLatitudeAndSeason()
	{
		// Northern summer at the tropic: the sun stands straight up at noon.
		double tilt = Math.toRadians(-23.5D);
		assertEquals(90.0F, B3M_Core.getSunHeightAngle(0.0F, 100.0D * Math.cos(tilt), 100.0D * Math.sin(tilt)), 1.0E-3F);
		// At 6:00 the sun is in the east, at noon in the south.
		fixedSun(23.5F, 0.0F);
		Host.setWorldTime(0L);
		assertEquals(90.0F, B3M_Core.getSunHeading(0.0F), 1.0E-3F);
		clientWorld.func_72912_H().func_76068_b(6000L);
		assertEquals(180.0F, B3M_Core.getSunHeading(0.0F), 1.0E-3F);
		// Day 0 of a 365-day year is 0.530 of the way round: a tilt of about 20.7.
		B3M_Core.variableSunDeclination = "yes";
		assertEquals(20.7F, B3M_Core.getSunTilt(-6000L, 0.0F), 0.05F);
	}
	
	@Test
	public void celestialAngleWithDaylightSavingAndOffset()
	{
		fixedSun(23.5F, 0.0F);
		assertEquals(0.0F, B3M_Core.getCelestialAngle(world, 6000L, 0.0F), 1.0E-6F);
		// Noon, tick 6000, is angle 0; 6:00, tick 0, is 0.75.
		assertEquals(0.75F, B3M_Core.getCelestialAngle(world, 0L, 0.0F), 1.0E-6F);
		// An offset of 15 moves the time 1000 ticks on.
		B3M_Core.localOffset = 15.0F;
		// 360 degrees is 24000 ticks, so 15 degrees is 1000.
		assertEquals(1000.0F / 24000.0F, B3M_Core.getCelestialAngle(world, 6000L, 0.0F), 1.0E-6F);
		// Daylight saving: at world time 6000 the season is 194 / 365 of the year, folded to
		// 0.936986; the north shifts back by 1000 - 937 = 63 ticks, the south by 937.
		B3M_Core.localOffset = 0.0F;
		B3M_Core.daylightSaving = "yes";
		assertEquals(1.0F - 63.0F / 24000.0F, B3M_Core.getCelestialAngle(world, 6000L, 0.0F), 1.0E-6F);
		B3M_Core.latitude = -23.5F;
		assertEquals(1.0F - 937.0F / 24000.0F, B3M_Core.getCelestialAngle(world, 6000L, 0.0F), 1.0E-6F);
		assertEquals(0.75F, B3M_Core.getCelestialAngle(world, 0L, 0.0F), 1.0E-6F);
	}
	
	@Test
	public void moddedAngleNightAndMoon()
	{
		// At the equator with no tilt the sun stands at 90 - 360 * angle: angle 1/6 (world time
		// 10000) is 30 degrees up, (90 - 30) / 360 of the render turn; 5/6 (2000) mirrors it.
		fixedSun(0.0F, 0.0F);
		assertEquals(60.0F / 360.0F, B3M_Core.getModdedCelestialAngle(world, 10000L, 0.0F), 1.0E-5F);
		assertEquals(30.0F, B3M_Core.sunHeightAngle, 1.0E-3F);
		assertEquals(1.0F - 60.0F / 360.0F, B3M_Core.getModdedCelestialAngle(world, 2000L, 0.0F), 1.0E-5F);
		// Night deepening at 23.5, north or south: -10 becomes about -13.87; it never raises the sun.
		B3M_Core.latitude = 23.5F;
		assertEquals(-13.87F, B3M_Core.getNightHeightAngle(-10.0F), 0.01F);
		assertEquals(5.0F, B3M_Core.getNightHeightAngle(5.0F), 0.0F);
		B3M_Core.latitude = -23.5F;
		assertEquals(-13.87F, B3M_Core.getNightHeightAngle(-10.0F), 0.01F);
		// A phase every three days, one a day with the mod off.
		assertEquals(7, B3M_Core.getMoonPhase(-100000L));
		// Three phases of 72000 ticks on from 6000.
		assertEquals(3, B3M_Core.getMoonPhase(6000L + 3L * 72000L));
		B3M_Core.enabled = "no";
		assertEquals(3, B3M_Core.getMoonPhase(6000L + 3L * 24000L));
	}
	
	@Test
	public void dawnAndDuskNorthAndSouth()
	{
		// Sun declination 23.5 (tilt -23.5), sunrise and sunset where the sun is 2.5 degrees up:
		// cos(hour angle) = (sin 2.5 - sin 23.5 sin 45) / (cos 23.5 cos 45) = -0.36755 at 45 north,
		// a hour angle of 111.566 degrees, so it rises at world time 22562.3 and sets at 13437.7.
		fixedSun(45.0F, -23.5F);
		// Asked at midnight, 18000, the answer is the dawn later in the same day.
		assertEquals(22563L, B3M_Core.getDawnTime(world, 18000L), 1.0D);
		assertEquals(13438L, B3M_Core.getDuskTime(world, 0L), 1.0D);
		// Players cannot be woken at 12000, before dusk at 13438, but can at 14000.
		assertFalse(B3M_Core.canWakePlayers(world, 12000L));
		assertTrue(B3M_Core.canWakePlayers(world, 14000L));
		// At 45 south the hour angle is 59.863: rises at 24000 + 2009.2, sets at 9990.8.
		B3M_Core.latitude = -45.0F;
		assertEquals(26010L, B3M_Core.getDawnTime(world, 18000L), 1.0D);
		assertEquals(9991L, B3M_Core.getDuskTime(world, 0L), 1.0D);
		// With the mod off: the next multiple of 24000.
		B3M_Core.enabled = "no";
		assertEquals(48000L, B3M_Core.getDawnTime(world, 30000L));
		assertTrue(B3M_Core.canWakePlayers(world, 12000L));
	}
	
	@Test
	public void skyLooks()
	{
		// Sizes grow by half at the horizon.
		B3M_Core.sunHeightAngle = 0.0F;
		assertEquals(15.0F, B3M_Core.getSunSize(), 1.0E-4F);
		B3M_Core.sunHeightAngle = 30.0F;
		// At 30 degrees up the sun is back to its set size of 10.
		assertEquals(10.0F, B3M_Core.getSunSize(), 0.0F);
		B3M_Core.sunHeightAngle = -30.0F;
		assertEquals(10.0F, B3M_Core.getMoonSize(), 0.0F);
		assertEquals("B3M:textures/sun.png", B3M_Core.getSunTexture().toString());
		assertEquals("B3M:textures/moon_phases.png", B3M_Core.getMoonTexture().toString());
		B3M_Core.sunTexture = 2;
		assertEquals("B3M:textures/sun2.png", B3M_Core.getSunTexture().toString());
		// Without round celestials the vanilla sun is used whatever sunTexture holds.
		B3M_Core.roundCelestials = "no";
		assertEquals("minecraft:textures/environment/sun.png", B3M_Core.getSunTexture().toString());
		assertEquals("minecraft:textures/environment/clouds.png", B3M_Core.getCloudTexture().toString());
		B3M_Core.modifyClouds = "yes";
		assertEquals("B3M:textures/clouds_5.png", B3M_Core.getCloudTexture().toString());
		
		// Brightness: 20 degrees below the horizon takes 0.25 off.
		B3M_Core.sunHeightAngle = -20.0F;
		assertEquals(0.25F, B3M_Core.getNighttimeModifier(), 1.0E-6F);
		// The sky colour, 0.75 by default, loses the same 0.25: 0.75 - 0.25 = 0.5.
		assertEquals(0.5F, B3M_Core.getSkyColorMod(), 1.0E-6F);
		// Rain at 0.3 blends the day fog's red to 0.811.
		clientWorld.field_73003_n = clientWorld.field_73004_o = 0.3F;
		assertEquals(0.811F, B3M_Core.getFogColorModDay(0), 1.0E-4F);
		assertEquals(1.0F, B3M_Core.getLightmapMod("updateLightmap1L"), 0.0F);
		B3M_Core.darkerNights = "no";
		// Lightmap 1 is 1.0 with darker nights and 0.95 without; an unknown name gives 0.
		assertEquals(0.95F, B3M_Core.getLightmapMod("updateLightmap1L"), 0.0F);
		assertEquals(0.0F, B3M_Core.getLightmapMod("other"), 0.0F);
		
		// A loaded shader pack takes back the stars and hides the sun when asked.
		B3M_Core.starSize = 0.1F;
		assertEquals(0.1F, B3M_Core.getStarSize(), 0.0F);
		net.optifine.shaders.Shaders.shaderPackLoaded = true;
		net.optifine.shaders.Shaders.sunPathRotation = 30.0F;
		// With a shader pack the star size is halved: 0.1 to 0.05.
		assertEquals(0.05F, B3M_Core.getStarSize(), 0.0F);
		B3M_Core.roundCelestials = "yes";
		B3M_Core.hideSunTexture = "yes";
		assertEquals("B3M:textures/sun_blank.png", B3M_Core.getSunTexture().toString());
		assertEquals("B3M:textures/moon_phases2.png", B3M_Core.getMoonTexture().toString());
		B3M_Core.seasonalTilt = 10.0D;
		// The seasonal tilt of 10 is taken off the shader's 30 at 0.3 and added at 0.7.
		assertEquals(20.0F, B3M_Core.getTiltedSunPathRotation(0.3F), 1.0E-5F);
		assertEquals(40.0F, B3M_Core.getTiltedSunPathRotation(0.7F), 1.0E-5F);
	}
	
	@Test
	public void weather()
	{
		WorldInfo info = world.func_72912_H();
		// While the clear-weather counter runs, it counts down and holds the weather off.
		info.func_176142_i(100);
		info.func_76084_b(true);
		B3M_Core.updateWeather(world);
		assertEquals(99, info.func_176133_A());
		assertFalse(info.func_76059_o());
		// A timer at 0 is drawn again from its range; one that runs out flips its weather.
		info.func_176142_i(0);
		info.func_76080_g(0);
		info.func_76090_f(1);
		B3M_Core.updateWeather(world);
		// From 12000 to under 180000: 12000 plus up to 168000.
		assertTrue(info.func_76083_p() >= 12000 && info.func_76083_p() < 180000);
		assertTrue(info.func_76061_m());
		// Weather that flips on starts at strength 0.01.
		assertEquals(0.01F, world.field_73017_q, 1.0E-6F);
		// Timers count at the clock's rate.
		B3M_Core.setScaleRaw(-4);
		info.func_76080_g(10);
		B3M_Core.updateWeather(world);
		// -4 takes four off the timer: 10 to 6.
		assertEquals(6, info.func_76083_p());
		
		info.func_76084_b(true);
		B3M_Core.resetRainAndThunder(world);
		// Without resetWeatherAfterSleep the reset leaves the rain as it is.
		assertTrue(info.func_76059_o());
		B3M_Core.resetWeatherAfterSleep = "yes";
		B3M_Core.resetRainAndThunder(world);
		assertFalse(info.func_76059_o());
		assertFalse(info.func_76061_m());
		
		B3M_Core.thunderDurationRange[1] = 500;
		assertEquals(500, B3M_Core.getThunderDurationRange(1));
		B3M_Core.enabled = "no";
		// With the mod off the default 3600 is returned, not the set range.
		assertEquals(3600, B3M_Core.getThunderDurationRange(1));
	}
	
	@Test
	public void modApi()
	{
		ModAPI.setLatitude(100.0F);
		// Clamped: latitude 100 to 90, and sun size 50 to 40 below.
		assertEquals(90.0F, ModAPI.getLatitude(), 0.0F);
		ModAPI.setDefaultSunSize(50.0F);
		assertEquals(40.0F, ModAPI.getDefaultSunSize(), 0.0F);
		ModAPI.setDaylightSaving(false);
		assertFalse(ModAPI.getDaylightSaving());
		// ModAPI answers the same dawn as B3M_Core.
		assertEquals(ModAPI.getDawnTime(world, 30000L), B3M_Core.getDawnTime(world, 30000L));
		assertTrue(ModAPI.isModEnabled());
		// Without world data the writes do nothing.
		B3M_Core.worldData = null;
		ModAPI.setLatitude(10.0F);
		ModAPI.setLocalOffset(10.0F);
		onServer(() -> ModAPI.setTimeMultiplier(4));
		assertEquals(90.0F, ModAPI.getLatitude(), 0.0F);
		assertEquals(0.0F, ModAPI.getLocalOffset(), 0.0F);
		assertEquals(1, ModAPI.getTimeMultiplier());
	}
}
