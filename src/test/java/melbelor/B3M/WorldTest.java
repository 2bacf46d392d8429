/*
 * Drives world load, unload, save and tick events and checks what B3M_Core, WorldData and Serene
 * Seasons' saved data hold afterwards. loadWorld builds a new server world with a given total time
 * and posts its Load event on the server side. elevation turns a tick into the sun's height angle
 * using the mod's own tilt and celestial angle. The @After step restores the start-up settings and
 * world time 0 for each test.
 */
package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sereneseasons.handler.season.SeasonHandler;

/** World load and unload, the per-world settings, and Serene Seasons control. */
public class WorldTest
{
	@BeforeClass
	public static void startHost() throws Exception
	{
		Host.start();
	}
	
	@After
	public void resetSettings() throws Exception
	{
		Host.reset();
		// World time is reset as well, because Host.reset covers only B3M_Core's statics.
		Host.setWorldTime(0L);
	}
	
	/** The load of a world that has run this many ticks, on the server. */
	private static World loadWorld(long ticks)
	{
		WorldInfo info = new WorldInfo(0L);
		info.setWorldTotalTime(ticks);
		final World world = new WorldServer(info, 0, null);
		// Posted inside runAs(Side.SERVER), as the server would post it.
		FMLCommonHandler.instance().runAs(Side.SERVER, () -> MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world)));
		return world;
	}
	
	private static float elevation(World world, long time)
	{
		// The sun's tilt for this time, in degrees, becomes the cosine and sine parts of a
		// radius-100 vector that is passed with the celestial angle.
		double tilt = Math.toRadians(B3M_Core.getSunTilt(time, 0.0F));
		return B3M_Core.getSunHeightAngle(B3M_Core.getCelestialAngle(world, time, 0.0F), 100.0D * Math.cos(tilt), 100.0D * Math.sin(tilt));
	}
	
	@Test
	public void firstLaunchStartsAtTheStartDate()
	{
		B3M_Core.startDate = Settings.getDate("1-3-0001 12:30", 0L);
		// Worked number: 1 March is day 60, so 59 * 24000 = 1416000, plus the 6500 ticks from 6:00
		// to 12:30, gives 1422500.
		assertEquals(1422500L, loadWorld(0L).func_72820_D());
		assertTrue(B3M_Core.worldData != null);
	}
	
	@Test
	public void firstLaunchWithoutAStartDateBeginsAtDawn()
	{
		World world = loadWorld(0L);
		long dawn = world.func_72820_D();
		// Dawn is the first tick whose sun elevation reaches dawnSunAngle, so the tick before it
		// is still below.
		assertTrue(elevation(world, dawn) >= B3M_Core.dawnSunAngle);
		assertTrue(elevation(world, dawn - 1L) < B3M_Core.dawnSunAngle);
	}
	
	@Test
	public void savedWorldTimeOrSystemTimeIsPutBack()
	{
		B3M_Core.worldTime = 5000L;
		// A world with 100 ticks behind it gets the saved worldTime of 5000 put back, and the
		// field is then cleared to 0.
		loadWorld(100L);
		assertEquals(5000L, Host.worldTime());
		assertEquals(0L, B3M_Core.worldTime);
		
		// The real clock wins: its time of day, at 3.6 s a tick, counts from 6:00 at tick 0.
		B3M_Core.systemTime = "yes";
		Calendar now = Calendar.getInstance();
		loadWorld(100L);
		// Worked example: at 12:00:00 seconds is 43200, and 43200 * 10 / 36 = 12000 ticks, minus
		// 6000 gives 6000. floorMod wraps any negative difference into 0 to 23999.
		long seconds = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND);
		long ticks = Math.floorMod(seconds * 10L / 36L - 6000L - Host.worldTime(), 24000L);
		// Allows 2 ticks either way, for the clock moving between reading now and the load, and
		// for integer rounding.
		assertTrue(String.valueOf(ticks), ticks <= 2L || ticks >= 24000L - 2L);
		assertEquals(5000L, B3M_Core.worldTime);
	}
	
	@Test
	public void sereneSeasonCycleIsAlignedOnLoad()
	{
		// Spring starts 305 days on, in a cycle of 4 * 91.25 days.
		assertEquals(305 * 24000, SeasonHandler.getSeasonSavedData(loadWorld(100L)).seasonCycleTicks);
		// South of the equator the cycle is half a year on.
		B3M_Core.latitude = -10.0F;
		// Worked number: half a year on, 305 + 182.5 = 487.5 days wraps past the 365-day cycle to
		// 122.5 days, cast to whole ticks.
		assertEquals((int)(24000 * 122.5F), SeasonHandler.getSeasonSavedData(loadWorld(100L)).seasonCycleTicks);
	}
	
	@Test
	public void unloadClearsTheWorldAndSavesTheConfig() throws Exception
	{
		File config = new File(Host.gameDir, "config/B3M.cfg");
		// Overwrites the config with a line the mod does not know, so the checks below show that
		// unload rewrote the whole file.
		Files.write(config.toPath(), "Hand: written\n".getBytes(StandardCharsets.UTF_8));
		MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(Host.launcher.client.field_71441_e));
		assertNull(B3M_Core.getWorld());
		assertNull(B3M_Core.worldData);
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertFalse(text.contains("Hand"));
		assertTrue(text.contains("Latitude: 23.5"));
	}
	
	@Test
	public void worldSettingsAreSavedWithTheWorldAndReadBack() throws Exception
	{
		File folder = Files.createTempDirectory("world").toFile();
		WorldServer world = new WorldServer(new WorldInfo(0L), 0, folder);
		WorldData.get(world).func_76185_a();
		// These values are saved into folder by world.saveData and cleared by the reset. The
		// second world built on the same folder must then read them back.
		B3M_Core.latitude = 45.0F;
		B3M_Core.timeMultiplier = 4;
		B3M_Core.daylightSaving = "no";
		B3M_Core.seasonLength = 30.0F;
		B3M_Core.startYear = 7;
		world.saveData();
		Host.reset();
		
		WorldData.get(new WorldServer(new WorldInfo(0L), 0, folder));
		assertEquals(45.0F, B3M_Core.latitude, 0.0F);
		assertEquals(4, B3M_Core.getTimeMultiplier());
		// tickScale follows the multiplier read back, so 4 gives 4.0.
		assertEquals(4.0F, B3M_Core.tickScale, 0.0F);
		assertEquals("no", B3M_Core.daylightSaving);
		assertEquals(30.0F, B3M_Core.seasonLength, 0.0F);
		assertEquals(7, B3M_Core.startYear);
	}
	
	@Test
	public void savedSettingsAreClampedWhenRead()
	{
		NBTTagCompound nbt = new NBTTagCompound();
		nbt.func_74768_a("TimeMultiplier", 100);
		nbt.func_74776_a("Latitude", 100.0F);
		nbt.func_74776_a("LocalOffset", -100.0F);
		nbt.func_74776_a("SeasonLength", 10.3F);
		nbt.func_74768_a("StartYear", 0);
		nbt.func_74776_a("DawnSunAngle", 20.0F);
		nbt.func_74776_a("SunTilt", -30.0F);
		nbt.func_74778_a("SystemTime", "on");
		WorldData data = new WorldData("B3M");
		// Reading the tag applies and clamps each value: 100 to 72, 100 and -100 to 90 and -90,
		// year 0 to 1, 20 to 10, and -30 to -23.5.
		data.func_76184_a(nbt);
		assertEquals(72, B3M_Core.getTimeMultiplier());
		assertEquals(72.0F, B3M_Core.tickScale, 0.0F);
		assertEquals(90.0F, B3M_Core.latitude, 0.0F);
		assertEquals(-90.0F, B3M_Core.localOffset, 0.0F);
		// The season length comes out on the quarter-day step 10.25, not the 10.3 stored.
		assertEquals(10.25F, B3M_Core.seasonLength, 0.0F);
		assertEquals(1, B3M_Core.startYear);
		assertEquals(10.0F, B3M_Core.dawnSunAngle, 0.0F);
		assertEquals(-23.5F, B3M_Core.sunTilt, 0.0F);
		// The word "on" is read as yes, as it is in the config.
		assertEquals("yes", B3M_Core.systemTime);
		
		nbt.func_74768_a("TimeMultiplier", -30);
		data.func_76184_a(nbt);
		assertEquals(-20, B3M_Core.getTimeMultiplier());
		// The -30 is clamped to -20, and a multiplier of -20 gives a tickScale of 1/20 = 0.05.
		assertEquals(0.05F, B3M_Core.tickScale, 0.0F);
	}
	
	@Test
	public void sereneSeasonsFollowTheWorld()
	{
		WorldServer world = Host.launcher.overworld;
		Host.setWorldTime(10L * 24000L);
		SeasonHandler.getSeasonSavedData(world).seasonCycleTicks = 0;
		TickHandler handler = new TickHandler();
		// The START phase leaves the season ticks alone, and only END aligns them.
		handler.onWorldTick(new TickEvent.WorldTickEvent(TickEvent.Phase.START, world));
		assertEquals(0, SeasonHandler.getSeasonSavedData(world).seasonCycleTicks);
		handler.onWorldTick(new TickEvent.WorldTickEvent(TickEvent.Phase.END, world));
		// Worked number: world day 10 plus the 305-day spring offset gives 315 days of 24000
		// ticks.
		assertEquals(315 * 24000, SeasonHandler.getSeasonSavedData(world).seasonCycleTicks);
		// Within 5 ticks it is left alone.
		SeasonHandler.getSeasonSavedData(world).seasonCycleTicks = 315 * 24000 + 5;
		// A drift of 5 ticks is within the tolerance, so the cycle is not moved.
		handler.onWorldTick(new TickEvent.WorldTickEvent(TickEvent.Phase.END, world));
		assertEquals(315 * 24000 + 5, SeasonHandler.getSeasonSavedData(world).seasonCycleTicks);
		
		// The season length Serene Seasons asks for.
		assertEquals(91.25F, B3M_Core.getSeasonLength(30), 0.0F);
		// With control on, the mod's own 91.25-day season is returned. With it off, the result
		// follows the argument 30 and is 90 here.
		B3M_Core.sereneSeasonControl = "no";
		assertEquals(90.0F, B3M_Core.getSeasonLength(30), 0.0F);
	}
}
