/*
 * Runs a seasonal, latitude-aware day cycle for dimension 0 on top of Forge's mod lifecycle: the
 * event handlers load settings, register the command and the tick and world handlers, and probe
 * for shader and seasons classes. tick(World, long) returns the next world time, slowed or sped up
 * by timeMultiplier through tickScale or pinned to the real clock by initSystemTime, and
 * getRainTick paces the weather counters the same way. tick(World) turns the day of the year into
 * seasonalTilt, drawDist and seasonalDist, shared static state read by the sun-height,
 * render-transform and shader hooks, while getModdedCelestialAngle caches sunHeightAngle for the
 * brightness, tint and size getters. Setters clamp their input and, on the server, call
 * worldData.func_76185_a and broadcast a sync packet; the calendar helpers turn ticks into days,
 * years and clock text, with tick 0 shown as 6:00.
 */
package melbelor.B3M;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.optifine.shaders.Shaders;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Forge reports the version as modVersion, a hyphen and modBuild, and checks it against
 * updateJSON; onTickInGame reads the result of that check.
 */
@Mod(modid=ModInfo.modId, name=ModInfo.modName, version=ModInfo.modVersion + "-" + ModInfo.modBuild, updateJSON = ModInfo.modUpdateJson)
public class B3M_Core
{

    /**
     * Forge injects the mod object here; getInstance returns null until that happens.
     */
    @Mod.Instance(value = ModInfo.modId)
    private static B3M_Core instance = null;
    /**
     * Forge picks ClientProxy on a client and CommonProxy on a dedicated server; init calls
     * proxy.init before any event handler is registered.
     */
    @SidedProxy(clientSide = "melbelor.B3M.ClientProxy", serverSide = "melbelor.B3M.CommonProxy")
    private static CommonProxy proxy = null;

    protected static final String packetChannelName = "B3M_CORE";
    protected static FMLEventChannel channel;

    /**
     * Epoch milliseconds of the base date from which initSystemTime counts whole days, so world
     * day 0 in system-time mode lines up with that date.
     */
    private static final long baseTime = 946684800000L;
    /**
     * Equals 1 / -0.015, the same ratio getCelestialAngle divides localOffset by inline to turn
     * degrees into ticks.
     */
    private static final double longitudeFactor = -66.66666666666667;

    protected static Logger logger = LogManager.getLogger("B3M");
    /**
     * Set in init; at most one of the two shader flags becomes true, because the older class is
     * probed only when the newer one is missing.
     */
    private static boolean hasShadersMod = false;
    private static boolean hasShadersModCore = false;
    private static boolean hasSerene = false;
    /**
     * Becomes true once onTickInGame sends the sync request without throwing, so the request is
     * not repeated while it stays true; a failed send leaves it false and the next call retries.
     */
    protected static boolean sentSyncRequest = false;
    /**
     * Set only when the check reports OUTDATED and the chat message is shown, so any other result
     * lets onTickInGame check again on its next call.
     */
    protected static boolean checkedForUpdate = false;

    /**
     * Captured in preInit on the client; the client-only methods and the rain-dependent colour
     * getters dereference mc.field_71441_e, so they need a client with that set.
     */
    @SideOnly(Side.CLIENT)
    protected static Minecraft mc;
    /**
     * Captured in preInit only on a dedicated server; the server methods below fetch the server
     * through FMLCommonHandler instead.
     */
    protected static MinecraftServer mcServer;
    /**
     * Must be set before any server-side setter runs, since setScale, setLatitude,
     * setLongitudeOffset, resetWorldTime and initSystemTime all call func_76185_a on it.
     */
    protected static WorldData worldData;
    /**
     * The getCurrent* helpers return -1 or null while this is null; getWorld hands it out as it
     * is.
     */
    protected static World world;
    protected static WorldServer serverWorld;

    /**
     * Temporary rate set by setScaleRaw; getTimeMultiplier prefers it whenever it differs from the
     * saved timeMultiplier.
     */
    protected static int timeMultiplierTemp = 1;
    /**
     * Saved rate from setScale; positive values slow world time, negative values speed it up, 1
     * and 0 leave one step or none per call.
     */
    protected static int timeMultiplier = 1;
    /**
     * Divisor used by tick and getRainTick: for multiplier m > 0 it is m (one world tick every m
     * calls), for m < 0 it is 1/|m| (|m| world ticks per call); example m = -4 gives 0.25 and 4
     * ticks per call.
     */
    protected static float tickScale = 1.0F;

    /**
     * Sun elevation in degrees that getDawnTime and getDuskTime treat as the day/night boundary.
     */
    protected static float dawnSunAngle = 2.5F;
    /**
     * Fixed tilt returned by getSunTilt when variable declination is off.
     */
    protected static float sunTilt = 0.0F;
    /**
     * Days per season; the year length is (int)(seasonLength * 4), so 91.25 gives 365 days.
     */
    protected static float seasonLength = 91.25F;
    /**
     * Degrees, clamped to ±90 by setLatitude; the sign picks the hemisphere branch in
     * getCelestialAngle and getNightHeightAngle.
     */
    protected static float latitude = 23.5F;
    /**
     * Degrees, clamped to ±90 by setLongitudeOffset; getCelestialAngle shifts time by localOffset
     * / 0.015 ticks, so 15 degrees moves it 1000 ticks.
     */
    protected static float localOffset = 0.0F;

    /**
     * Option strings are compared with equalsIgnoreCase against "yes", so any other value, "no"
     * included, counts as off.
     */
    protected static String variableSunDeclination = "yes";
    protected static String daylightSaving = "yes";
    protected static String startOnDawn = "yes";
    protected static String systemTime = "no";
    /**
     * Seconds between real-clock resyncs; tick compares worldTime with syncTime + syncInterval *
     * 20, and 0 resyncs on every server call.
     */
    protected static int syncInterval = 1;
    /**
     * Added to the zero-based year count in getYear and getCurrentYear, so the default makes the
     * first year 1.
     */
    protected static int startYear = 1;

    protected static long startDate = 0L;
    /**
     * Game time saved when system-time mode starts, 0 meaning nothing saved; resetWorldTime writes
     * it back.
     */
    protected static long worldTime = 0L;
    /**
     * Last tick value written by initSystemTime, the base for the next resync check in tick.
     */
    protected static long syncTime = 0L;

    /**
     * isModEnabled reads this; nearly every hook below falls back to vanilla-like values when it
     * is off.
     */
    protected static String enabled = "yes";
    protected static String showClock = "yes";
    protected static String showDay = "yes";
    protected static String showDayOfYear = "yes";
    protected static String showDate = "yes";
    protected static String showTimeLabel = "no";
    protected static int horizontalPixel = 4;
    protected static int verticalPixel = 4;
    protected static int textSize = 1;

    protected static float sunSize = 10.0F;
    protected static float moonSize = 10.0F;
    protected static String roundCelestials = "yes";
    protected static String tintCelestials = "yes";
    protected static String hideSunTexture = "no";
    protected static String darkerNights = "yes";
    protected static String scalingSunSize = "yes";

    protected static String modifySunBrightness = "yes";
    protected static String modifyStarBrightness = "yes";
    protected static String modifyClouds = "no";
    protected static String resetWeatherAfterSleep = "no";
    protected static String moonLight = "yes";
    protected static String doesGuiPauseGame = "yes";
    protected static String hideSeed = "no";
    protected static String sereneSeasonControl = "yes";

    protected static int f3Mode = 1;
    /**
     * drawDist and seasonalDist are the two parts of a 100-unit sun vector split by seasonalTilt,
     * written by tick(World) and read by the transforms and getSunHeightAngle(float).
     */
    protected static double drawDist = 100.0D;
    protected static double seasonalDist = 0.0D;
    protected static double seasonalTilt = 0.0D;
    /**
     * Cached by getModdedCelestialAngle; the nighttime modifier, tints and sizes all read this
     * last stored elevation.
     */
    protected static float sunHeightAngle = 0.0F;
    protected static float sunHeading = 0.0F;

    protected static float starSize = 0.05F;
    protected static float skyColorMod = 0.75F;
    protected static float fogColorMod = 0.75F;

    protected static float sunBrightnessFactor = 0.5F;
    protected static float sunBrightnessMod = 0.75F;
    protected static float moonBrightnessMod = 0.05F;
    protected static float nightBrightnessMod = 0.05F;
    protected static float starBrightnessMod = 0.5F;
    protected static float starBrightnessMod2 = 0.8F;

    /**
     * Lightmap values returned by getLightmapMod when darker nights apply; the disabled path uses
     * fixed constants instead.
     */
    protected static float updateLightmap1L = 1.0F;
    protected static float updateLightmap1R = 0.0F;
    protected static float updateLightmap2L = 1.0F;
    protected static float updateLightmap2R = 0.0F;

    protected static float colorsSunriseSunsetMod = 0.2F;
    protected static float cloudBrightnessMod = 0.7F;
    /**
     * RGB triples indexed 0 to 2 by the pos argument of the colour getters.
     */
    protected static float[] cloudBrightnessMod2 = {0.02F, 0.02F, 0.03F};
    protected static float[] fogColorModNight =    {0.01F, 0.01F, 0.015F};
    protected static float[] fogColorModDay =      {0.752F, 0.847F, 1.0F};
    /**
     * Target colours at full tint; doSunTint and doMoonTint blend from their base colours toward
     * these as the body nears the horizon.
     */
    protected static float[] sunColorTinted  = {1.0F, 0.2F, 0.0F};
    protected static float[] moonColorTinted = {1.0F, 0.2F, 0.0F};

    /**
     * Entries 0 and 1 are the random bound and minimum used by updateWeather while the flag is on,
     * entries 2 and 3 while it is off; the Default arrays replace them when the mod is disabled.
     */
    protected static int[] thunderDurationRange =        {12000, 3600, 168000, 12000};
    protected static int[] rainDurationRange =           {12000, 12000, 168000, 12000};
    protected static int[] thunderDurationRangeDefault = {12000, 3600, 168000, 12000};
    protected static int[] rainDurationRangeDefault =    {12000, 12000, 168000, 12000};

    /**
     * 1 selects sun.png or moon_phases.png from this mod's textures; any other value selects the
     * second variant.
     */
    protected static int sunTexture = 1;
    protected static int moonTexture = 1;

    private static final ResourceLocation locationMoonPhasesPng = new ResourceLocation("textures/environment/moon_phases.png");
    private static final ResourceLocation locationSunPng = new ResourceLocation("textures/environment/sun.png");
    private static final ResourceLocation locationCloudsPng = new ResourceLocation("textures/environment/clouds.png");

    private static final ResourceLocation newMoonPhasesPng = new ResourceLocation("B3M", "textures/moon_phases.png");
    private static final ResourceLocation newSunPng = new ResourceLocation("B3M", "textures/sun.png");
    private static final ResourceLocation newMoonPhases2Png = new ResourceLocation("B3M", "textures/moon_phases2.png");
    private static final ResourceLocation newSun2Png = new ResourceLocation("B3M", "textures/sun2.png");
    private static final ResourceLocation newMoonPhasesBlank = new ResourceLocation("B3M", "textures/moon_phases_blank.png");
    private static final ResourceLocation newSunBlank = new ResourceLocation("B3M", "textures/sun_blank.png");

    /**
     * Ten cloud textures indexed 0 to 9; getCloudTexture reads index 5.
     */
    private static final ResourceLocation[] newClouds = {
            new ResourceLocation("B3M", "textures/clouds_0.png"),
            new ResourceLocation("B3M", "textures/clouds_1.png"),
            new ResourceLocation("B3M", "textures/clouds_2.png"),
            new ResourceLocation("B3M", "textures/clouds_3.png"),
            new ResourceLocation("B3M", "textures/clouds_4.png"),
            new ResourceLocation("B3M", "textures/clouds_5.png"),
            new ResourceLocation("B3M", "textures/clouds_6.png"),
            new ResourceLocation("B3M", "textures/clouds_7.png"),
            new ResourceLocation("B3M", "textures/clouds_8.png"),
            new ResourceLocation("B3M", "textures/clouds_9.png")
    };

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Only the matching side's handle is filled in, so mc stays null on a dedicated server and
        // mcServer stays null on a client.
        if (event.getSide() == Side.CLIENT) {
            mc = FMLClientHandler.instance().getClient();
        } else if (event.getSide() == Side.SERVER) {
            mcServer = FMLCommonHandler.instance().getMinecraftServerInstance();
        }
        Settings.init(event);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandB3M());
    }

    @Mod.EventHandler
    public void serverAboutToStart(FMLServerAboutToStartEvent event) {
        // Runs before serverStarting for each server start, so settings are reloaded before the
        // command is registered.
        Settings.loadConfig();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The proxy is initialised before the tick and world handlers go on the Forge bus.
        proxy.init();
        MinecraftForge.EVENT_BUS.register(new TickHandler());
        MinecraftForge.EVENT_BUS.register(new WorldEvents());
        // Shader probing happens only on the client; a server never sets either shader flag, so
        // isShaderActive stays false there.
        if (event.getSide() == Side.CLIENT) {
            try {
                Class.forName("net.optifine.shaders.Shaders");
                hasShadersModCore = true;
                logger.info("Shaders found");
            } catch (ClassNotFoundException e) {
                try {
                    Class.forName("shadersmod.client.Shaders");
                    hasShadersMod = true;
                    logger.info("Shaders found");
                } catch (ClassNotFoundException e1) {}
            }
        }
        // SereneSeasons counts as present only when the mod id is loaded and its core class also
        // resolves.
        if (Loader.isModLoaded("sereneseasons")) {
            try {
                Class.forName("sereneseasons.core.SereneSeasons");
                hasSerene = true;
                logger.info("SereneSeasons found");
            } catch (ClassNotFoundException e) {}
        }
    }

    @SideOnly(Side.CLIENT)
    public void onTickInGame() {
        // Nothing happens until mc.field_71439_g is non-null; the sync packet carries the value
        // from its func_145782_y().
        if (mc.field_71439_g != null) {
            if (!sentSyncRequest) {
                try {
                    PacketDispatcher.sendPacketToServer(PacketHandler.createSyncPacket(mc.field_71439_g.func_145782_y()));
                    sentSyncRequest = true;
                } catch (Throwable e) {
                    logger.error(e);
                }
            }
            // The update check waits until mc.field_71415_G is true, and a null result or a
            // non-OUTDATED status leaves checkedForUpdate false.
            if ((!checkedForUpdate) && (mc.field_71415_G)) {
                ForgeVersion.CheckResult result = ForgeVersion.getResult(Loader.instance().activeModContainer());
                if ((result != null) && (result.status == ForgeVersion.Status.OUTDATED)) {
                    String newVersion = result.target.toString();
                    mc.field_71439_g.func_145747_a(new TextComponentString("[B3M] " + "Version " + newVersion + " is available"));
                    checkedForUpdate = true;
                }
            }
        }
    }

    public static B3M_Core getInstance() {
        return instance;
    }

    public static World getWorld() {
        return world;
    }

    public static int getTimeMultiplier() {
        // A raw rate from setScaleRaw wins while it differs from the saved one; example saved 72
        // and raw -100 returns -100.
        if (timeMultiplierTemp != timeMultiplier) {
            return timeMultiplierTemp;
        }
        return timeMultiplier;
    }

    protected static void setScale(int scale) {
        // Setting both fields clears any raw override; a scale of 0 gives tickScale 0, which tick
        // and getRainTick never divide by because multipliers of 1 or less return before the
        // modulo unless system time is on.
        timeMultiplier = scale;
        timeMultiplierTemp = scale;
        if (scale < 0) {
            tickScale = 1.0F / (scale * -1);
        } else {
            tickScale = scale;
        }
        // Only the server marks worldData, so a client-side call updates the rate without
        // persisting it.
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            worldData.func_76185_a();
        }
    }

    public static void setTimeMultiplier(int multiplier) {
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            // Clamps to -20..72; example 100 becomes 72 and -50 becomes -20.
            if (multiplier > 72) {
                multiplier = 72;
            } else if (multiplier < -20) {
                multiplier = -20;
            }
            setScale(multiplier);
            // Leaving system time here calls setScale(timeMultiplier) again with the value just
            // set, then the type-1 broadcast below repeats the sync.
            if (systemTime.equalsIgnoreCase("yes")) {
                resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
            }
            sendSettingsToAllPlayers(1);
        }
    }

    public static void resetTimeMultiplier() {
        // Reapplies the saved rate through setTimeMultiplier, which clears the raw override and
        // broadcasts the change.
        if (timeMultiplierTemp != timeMultiplier) {
            setTimeMultiplier(timeMultiplier);
        }
    }

    protected static void setScaleRaw(int scale) {
        // Only the temporary field and tickScale change; timeMultiplier and worldData are left
        // alone.
        timeMultiplierTemp = scale;
        if (scale < 0) {
            tickScale = 1.0F / (scale * -1);
        } else {
            tickScale = scale;
        }
    }

    public static void setTimeMultiplierRaw(int multiplier) {
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            // Lower clamp is -2000 here instead of -20.
            if (multiplier > 72) {
                multiplier = 72;
            } else if (multiplier < -2000) {
                multiplier = -2000;
            }
            // System time is reset before setScaleRaw, because resetWorldTime calls
            // setScale(timeMultiplier), which would otherwise overwrite the raw rate just applied.
            if (systemTime.equalsIgnoreCase("yes")) {
                resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
            }
            setScaleRaw(multiplier);
            sendSettingsToAllPlayers(2);
        }
    }

    protected static void sendSettingsToAllPlayers(int syncType) {
        // An IOException while building or sending is logged and swallowed, so callers continue
        // even if players are not updated.
        try {
            PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(syncType));
        } catch (IOException e) {
            logger.error(e);
        }
    }

    public static void tick(World world) {
        // Only dimension 0 is updated; example seasonalTilt 23.5 gives drawDist about 91.7 and
        // seasonalDist about 39.9.
        if ((isModEnabled()) && (world.field_73011_w.getDimension() == 0)) {
            seasonalTilt = getSunTilt(world.func_72912_H().func_76073_f(), 0.0F);

            drawDist = 100.0D * Math.cos(Math.toRadians(seasonalTilt));
            seasonalDist = 100.0D * Math.sin(Math.toRadians(seasonalTilt));
        }
    }

    public static long tick(World world, long worldTime) {
        // With the mod off this is a plain one-tick step.
        if (!isModEnabled()) {
            return worldTime + 1L;
        }
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            // Resync runs on the server when the interval has elapsed since syncTime or when
            // syncInterval is 0; initSystemTime itself does nothing unless system time is on.
            if ((syncInterval == 0) || (worldTime >= syncTime + syncInterval * 20)) {
                initSystemTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
            }
        }
        int timeMultiplier = getTimeMultiplier();
        // For multipliers of 1 or less without system time: 0 freezes time, negative values add
        // 1/tickScale ticks (example -20 adds 20), and 1 adds one tick.
        if ((timeMultiplier <= 1) && (!systemTime.equalsIgnoreCase("yes"))) {
            if (timeMultiplier == 0) {
                return worldTime;
            }
            if (timeMultiplier < 0) {
                return worldTime + (long) (1.0F / tickScale);
            }
            return worldTime + 1L;
        }
        // Slow rates and system time advance one tick only when func_82573_f is a multiple of
        // tickScale; example 72 advances on 1 call in 72, which with system time matches 3.6 real
        // seconds per tick.
        if (world.func_72912_H().func_82573_f() % (long) tickScale == 0L) {
            return worldTime + 1L;
        }
        return worldTime;
    }

    /**
     * Mirrors tick for a counter that runs down, so weather lasts as long in world time as it does
     * normally.
     */
    public static int getRainTick(World world, int rainTime) {
        if (!isModEnabled()) {
            return rainTime - 1;
        }
        int timeMultiplier = getTimeMultiplier();
        if ((timeMultiplier <= 1) && (!systemTime.equalsIgnoreCase("yes"))) {
            // Sped-up rates subtract |m| per call and floor at 0; example rate -20 with 15 left
            // gives 0.
            if (timeMultiplier < 0) {
                rainTime -= (int) (1.0F / tickScale);
                if (rainTime < 0) {
                    rainTime = 0;
                }
                return rainTime;
            }
            return rainTime - 1;
        }
        if (world.func_72912_H().func_82573_f() % (long) tickScale == 0L) {
            return rainTime - 1;
        }
        return rainTime;
    }

    @SideOnly(Side.CLIENT)
    public static float getCelestialAngle(float partialTicks) {
        return getCelestialAngle(mc.field_71441_e, mc.field_71441_e.func_72912_H().func_76073_f(), partialTicks);
    }

    public static float getCelestialAngle(World world, long worldTime, float partialTicks) {
        // Other dimensions and the disabled mod get the provider's own func_76563_a angle.
        if ((!isModEnabled()) || (world.field_73011_w.getDimension() != 0)) {
            return world.field_73011_w.func_76563_a(worldTime, partialTicks);
        }
        // Daylight saving moves the clock back by up to 1000 ticks by season: north shifts by 1000
        // - 1000 * season, south by 1000 * season; worldTime 0 is left unshifted.
        if ((daylightSaving.equalsIgnoreCase("yes")) && (worldTime != 0L)) {
            float season = getDeclinationVector(worldTime);
            if (latitude < 0.0F) {
                worldTime -= Math.round(1000.0F * season);
            } else {
                worldTime -= Math.round(1000.0F - 1000.0F * season);
            }
        }
        if ((localOffset != 0.0F) && (worldTime != 0L)) {
            // Dividing by -0.015 turns degrees into ticks; example localOffset 15 gives -1000, so
            // worldTime grows by 1000.
            worldTime -= Math.round(localOffset / -0.015);
        }
        // The fraction is 0 when worldTime % 24000 is 6000 (shown as 12:00, sun overhead) and 0.5
        // at 18000; the wraps keep it in 0..1.
        int tickInDay = (int) (worldTime % 24000L);
        float fraction = (tickInDay + partialTicks) / 24000.0F - 0.25F;
        if (fraction < 0.0F) {
            fraction += 1.0F;
        }
        if (fraction > 1.0F) {
            fraction -= 1.0F;
        }
        return fraction;
    }

    public static float getModdedCelestialAngle(World world, long worldTime, float partialTicks) {
        // Converts the sun's real elevation back into the 0..1 angle the renderer expects: 90
        // degrees maps to 0, the horizon to 0.25 in the first half of the cycle and 0.75 in the
        // second.
        if ((!isModEnabled()) || (world.field_73011_w.getDimension() != 0)) {
            return world.field_73011_w.func_76563_a(worldTime, partialTicks);
        }
        if (worldTime == 0L) {
            // worldTime 0 is treated as 6000 so getCelestialAngle also skips its zero guard here.
            worldTime = 6000L;
        }
        float celestialAngle = getCelestialAngle(world, worldTime, partialTicks);
        float angle = getSunHeightAngle(celestialAngle);
        // Side effect: every call updates the shared sunHeightAngle read by the brightness, tint
        // and size getters.
        sunHeightAngle = angle;
        float fraction = 0.0F;
        // Example first half at 30 degrees gives (90 - 30) / 360 = 0.1667, second half gives
        // 0.8333; below the horizon the angle first passes through getNightHeightAngle, so -30 in
        // the first half gives 0.3333.
        if ((celestialAngle < 0.5F) && (angle >= 0.0F)) {
            fraction = (90.0F - angle) / 360.0F;
        } else if ((celestialAngle >= 0.5F) && (angle >= 0.0F)) {
            fraction = 1.0F - (90.0F - angle) / 360.0F;
        } else if ((celestialAngle >= 0.5F) && (angle < 0.0F)) {
            angle = getNightHeightAngle(angle);
            fraction = 1.0F - (90.0F - angle) / 360.0F;
        } else if ((celestialAngle < 0.5F) && (angle < 0.0F)) {
            angle = getNightHeightAngle(angle);
            fraction = (90.0F - angle) / 360.0F;
        }
        if (fraction < 0.0F) {
            fraction += 1.0F;
        }
        if (fraction > 1.0F) {
            fraction -= 1.0F;
        }
        return fraction;
    }

    public static long getDawnTime(World world, long worldTime) {
        // Without the mod, dawn is the next multiple of 24000; example 30000 gives 48000.
        if ((!isModEnabled()) || (world.field_73011_w.getDimension() != 0)) {
            worldTime += 24000L;
            return worldTime - worldTime % 24000L;
        }
        // startOffset is the starting tickInDay / 10, so the scan below ends at tickInDay 12000
        // (shown as 12:00) wherever it starts.
        int startOffset = 200;
        float celestialAngle = getCelestialAngle(world, worldTime, 0.0F);
        float angle = getSunHeightAngle(celestialAngle, drawDist, seasonalDist);
        // If the sun is already above the threshold or noon has passed, the search restarts at
        // 2:00 of this day when still before 2:00, else at 2:00 of the next day.
        if ((angle > dawnSunAngle) || (getTickInDay(worldTime) >= 12000L)) {
            if (getTickInDay(worldTime) < 2000L) {
                worldTime = worldTime - getTickInDay(worldTime) + 2000L;
            } else {
                worldTime = worldTime + 24000L - getTickInDay(worldTime) + 2000L;
            }
        } else {
            // Starting before 2:00 still uses the 2000-tick floor; example tickInDay 5000 gives
            // startOffset 500 and 701 samples 10 ticks apart.
            startOffset = (int) (getTickInDay(worldTime) / 10L);
            if (startOffset < 200) {
                startOffset = 200;
            }
        }
        for (int i = 0; i <= 1200 - startOffset; i++) {
            long t = worldTime + i * 10;

            // Tilt and distances are recomputed per sample into locals, so scanning leaves the
            // shared static fields untouched.
            double seasonalTilt = getSunTilt(t, 0.0F);
            double drawDist = 100.0D * Math.cos(Math.toRadians(seasonalTilt));
            double seasonalDist = 100.0D * Math.sin(Math.toRadians(seasonalTilt));

            celestialAngle = getCelestialAngle(world, t, 0.0F);
            angle = getSunHeightAngle(celestialAngle, drawDist, seasonalDist);
            if (angle >= dawnSunAngle) {
                // Dawn is never reported before 2:00 of the sampled day.
                if (getTickInDay(t) <= 2000L) {
                    return t - getTickInDay(t) + 2000L;
                }
                // Steps back one tick at a time to find the first tick at or above the threshold;
                // if all nine earlier ticks are also above, t - 9 is returned.
                for (int j = 1; j < 10; j++) {
                    seasonalTilt = getSunTilt(t - j, 0.0F);
                    drawDist = 100.0D * Math.cos(Math.toRadians(seasonalTilt));
                    seasonalDist = 100.0D * Math.sin(Math.toRadians(seasonalTilt));
                    celestialAngle = getCelestialAngle(world, t - j, 0.0F);
                    angle = getSunHeightAngle(celestialAngle, drawDist, seasonalDist);
                    if (angle < dawnSunAngle) {
                        return t - j + 1L;
                    }
                }
                return t - 9L;
            }
        }
        // No crossing found: noon of the day containing the original worldTime.
        return worldTime - getTickInDay(worldTime) + 12000L;
    }

    public static long getDuskTime(World world, long worldTime) {
        // Disabled mod or other dimension returns the input unchanged.
        if ((!isModEnabled()) || (world.field_73011_w.getDimension() != 0)) {
            return worldTime;
        }
        // Scans from 12:00 of the current day for 1201 samples 10 ticks apart, up to 12:00 of the
        // next day, for the first sample at or below the threshold.
        worldTime = worldTime - getTickInDay(worldTime) + 12000L;
        for (int i = 0; i <= 1200; i++) {
            long t = worldTime + i * 10;

            double seasonalTilt = getSunTilt(t, 0.0F);
            double drawDist = 100.0D * Math.cos(Math.toRadians(seasonalTilt));
            double seasonalDist = 100.0D * Math.sin(Math.toRadians(seasonalTilt));

            float celestialAngle = getCelestialAngle(world, t, 0.0F);
            float angle = getSunHeightAngle(celestialAngle, drawDist, seasonalDist);
            if (angle <= dawnSunAngle) {
                // A crossing after midnight but no later than 2:00 is reported as 2:00 of that
                // day.
                if (getTickInDay(t) <= 2000L) {
                    return t - getTickInDay(t) + 2000L;
                }
                for (int j = 1; j < 10; j++) {
                    seasonalTilt = getSunTilt(t - j, 0.0F);
                    drawDist = 100.0D * Math.cos(Math.toRadians(seasonalTilt));
                    seasonalDist = 100.0D * Math.sin(Math.toRadians(seasonalTilt));
                    celestialAngle = getCelestialAngle(world, t - j, 0.0F);
                    angle = getSunHeightAngle(celestialAngle, drawDist, seasonalDist);
                    if (angle > dawnSunAngle) {
                        return t - j + 1L;
                    }
                }
                return t - 9L;
            }
        }
        // worldTime is already noon here, so the fallback returns that same noon tick.
        return worldTime - getTickInDay(worldTime) + 12000L;
    }

    public static boolean canWakePlayers(World world, long worldTime) {
        if (!isModEnabled()) {
            return true;
        }
        // Players can wake from dusk onward or before dawn, with dawn searched from the start of
        // the current day (worldTime - tickInDay).
        if ((worldTime >= getDuskTime(world, worldTime)) || (worldTime < getDawnTime(world, worldTime - getTickInDay(worldTime)))) {
            return true;
        }
        return false;
    }

    public static void setSunDeclination(float partialTicks, int pos) {
        if (!isModEnabled()) {
            return;
        }
        // With a loaded shader pack the tilt goes into the pack's sunPathRotation instead of the
        // GL matrix; otherwise pos 1 rotates by -latitude about Z and any other pos by +latitude,
        // so paired calls cancel.
        if ((hasShadersModCore) && (net.optifine.shaders.Shaders.shaderPackLoaded)) {
            net.optifine.shaders.Shaders.sunPathRotation = (-latitude);
        } else if ((hasShadersMod) && (shadersmod.client.Shaders.shaderPackLoaded)) {
            shadersmod.client.Shaders.sunPathRotation = (-latitude);
        } else if (pos == 1) {
            GlStateManager.func_179114_b(-latitude, 0.0F, 0.0F, 1.0F);
        } else {
            GlStateManager.func_179114_b(latitude, 0.0F, 0.0F, 1.0F);
        }
    }

    public static float getSunTilt(long worldTime, float partialTicks) {
        if (!isModEnabled()) {
            return 0.0F;
        }
        // The declination vector 0..1 maps to -23.5..+23.5 degrees; example 0.5 gives 0.
        if (variableSunDeclination.equalsIgnoreCase("yes")) {
            float season = getDeclinationVector(worldTime);
            return -23.5F + 47.0F * season;
        }
        if (sunTilt != 0.0F) {
            return sunTilt;
        }
        return 0.0F;
    }

    public static void setSunRotation(int pos) {
        if (isModEnabled()) {
            // pos 1 rotates -90 degrees about Y and pos -1 rotates +90, so the pair cancels.
            GlStateManager.func_179114_b(-90.0F * pos, 0.0F, 1.0F, 0.0F);
        }
    }

    public static void setSunTranslation(float partialTicks, int pos) {
        if (!isModEnabled()) {
            // The disabled path applies the plain ±100 offset along Y, with -1 and -2 undoing 1
            // and 2.
            if (pos == 1) {
                GlStateManager.func_179109_b(0.0F, 100.0F, 0.0F);
            } else if (pos == -1) {
                GlStateManager.func_179109_b(0.0F, -100.0F, 0.0F);
            } else if (pos == 2) {
                GlStateManager.func_179109_b(0.0F, -100.0F, 0.0F);
            } else if (pos == -2) {
                GlStateManager.func_179109_b(0.0F, 100.0F, 0.0F);
            }
            return;
        }
        // pos 1 places the sun and -1 applies the inverse steps in reverse order to restore the
        // matrix; pos 2 and -2 do the same for the opposite point, so every positive call needs
        // its negative partner.
        if (pos == 1) {
            GlStateManager.func_179109_b((float)seasonalDist, 0.0F, 0.0F);
            GlStateManager.func_179109_b(0.0F, (float)drawDist, 0.0F);
            GlStateManager.func_179114_b((float)-seasonalTilt, 0.0F, 0.0F, 1.0F);
            setSunRotation(1);

        } else if (pos == -1) {
            setSunRotation(-1);
            GlStateManager.func_179114_b((float)seasonalTilt, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179109_b(0.0F, (float)-drawDist, 0.0F);
            GlStateManager.func_179109_b((float)-seasonalDist, 0.0F, 0.0F);
        } else if (pos == 2) {
            GlStateManager.func_179109_b((float)-seasonalDist, 0.0F, 0.0F);
            GlStateManager.func_179109_b(0.0F, (float)-drawDist, 0.0F);
            GlStateManager.func_179114_b((float)-seasonalTilt, 0.0F, 0.0F, 1.0F);
            setSunRotation(1);

            // The moon tint is set after the transform for pos 2 and reset to white by -2 before
            // the matrix is restored.
            doMoonTint(partialTicks, 1);
        } else if (pos == -2) {
            doMoonTint(partialTicks, -1);

            setSunRotation(-1);
            GlStateManager.func_179114_b((float)seasonalTilt, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179109_b(0.0F, (float)drawDist, 0.0F);
            GlStateManager.func_179109_b((float)seasonalDist, 0.0F, 0.0F);
        }
    }

    @SideOnly(Side.CLIENT)
    public static float getSunHeading(float partialTicks) {
        float timeAngle = getCelestialAngle(mc.field_71441_e, mc.field_71441_e.func_72912_H().func_76073_f(), partialTicks);
        Vec3d vec3 = Vec3d.newVector(0.0D, drawDist, seasonalDist);
        vec3.rotateAroundZ(Math.toRadians(timeAngle * 360.0D));
        vec3.rotateAroundX(Math.toRadians(-latitude));
        return (float)((Math.toDegrees(Math.atan2(vec3.x, vec3.z)) + 180.0D) % 360.0D);
    }

    @SideOnly(Side.CLIENT)
    public static float getSunHeight(World world, long worldTime, float partialTicks) {
        float celestialAngle = getCelestialAngle(world, worldTime, partialTicks);
        float angle = getSunHeightAngle(celestialAngle);
        if (angle < 0.0F) {
            angle = getNightHeightAngle(angle);
        }
        return angle;
    }

    public static float getSunHeightAngle(float celestialAngle, double drawDist, double seasonalDist) {
        // The noon vector (0, drawDist, seasonalDist) is turned about Z by the day fraction and
        // about X by -latitude, then elevation is atan2 of y over horizontal length; example
        // fraction 0 at latitude 0 and tilt 0 gives 90 degrees, fraction 0.25 gives about 0.
        Vec3d vec3 = Vec3d.newVector(0.0D, drawDist, seasonalDist);
        vec3.rotateAroundZ(Math.toRadians(celestialAngle * 360.0D));
        vec3.rotateAroundX(Math.toRadians(-latitude));
        double distance = Math.sqrt(vec3.x * vec3.x + vec3.z * vec3.z);
        return (float)Math.toDegrees(Math.atan2(vec3.y, distance));
    }

    public static float getSunHeightAngle(float celestialAngle) {
        // Same maths using the shared drawDist and seasonalDist from the last tick(World) instead
        // of arguments.
        Vec3d vec3 = Vec3d.newVector(0.0D, drawDist, seasonalDist);
        vec3.rotateAroundZ(Math.toRadians(celestialAngle * 360.0D));
        vec3.rotateAroundX(Math.toRadians(-latitude));
        double distance = Math.sqrt(vec3.x * vec3.x + vec3.z * vec3.z);
        return (float)Math.toDegrees(Math.atan2(vec3.y, distance));
    }

    public static float getNightHeightAngle(float sunHeight) {
        if (latitude < 0.0F) {
            // Southern branch mirrors the northern one with the sign of latitude and 23.5 swapped.
            float adjusted = sunHeight * (latitude + 90.0F) / (latitude + 90.0F - 23.5F);
            float blend = (1.0F - latitude / -66.5F) * 2.0F;
            if (blend > 1.0F) {
                blend = Math.abs(blend - 2.0F);
            }
            adjusted = (adjusted - sunHeight) * blend + sunHeight;
            return sunHeight > adjusted ? adjusted : sunHeight;
        }
        // The scale factor grows with latitude and blend peaks at half of 66.5 degrees, folding
        // back toward 0 at the equator and at 66.5; example latitude 33.25 and -10 degrees gives
        // about -17.07, and the lower value is returned.
        float adjusted = sunHeight * (latitude - 90.0F) / (latitude - 90.0F - -23.5F);
        float blend = (1.0F - latitude / 66.5F) * 2.0F;
        if (blend > 1.0F) {
            blend = Math.abs(blend - 2.0F);
        }
        adjusted = (adjusted - sunHeight) * blend + sunHeight;
        return sunHeight > adjusted ? adjusted : sunHeight;
    }

    public static int getMoonPhase(long worldTime) {
        if (!isModEnabled()) {
            // The disabled mod steps phases every 24000 ticks and the mod every 72000; adding 8
            // before the final % 8 keeps negative times in 0..7, example 150000 modded gives phase
            // 2.
            return (int)((worldTime - 6000L) / 24000L % 8L + 8L) % 8;
        }
        return (int)((worldTime - 6000L) / 72000L % 8L + 8L) % 8;
    }

    public static float getCurrentMoonPhaseFactor(long worldTime) {
        // The phase indexes WorldProvider.field_111203_a directly, so it must stay within 0..7.
        return WorldProvider.field_111203_a[getMoonPhase(worldTime)];
    }

    @SideOnly(Side.CLIENT)
    public static float updateFogColor(float partialTicks) {
        // Same vector as getSunHeading, returned in radians 0..2π.
        float timeAngle = getCelestialAngle(mc.field_71441_e, mc.field_71441_e.func_72912_H().func_76073_f(), partialTicks);
        Vec3d vec3 = Vec3d.newVector(0.0D, drawDist, seasonalDist);
        vec3.rotateAroundZ(Math.toRadians(timeAngle * 360.0D));
        vec3.rotateAroundX(Math.toRadians(-latitude));
        return (float)((Math.atan2(vec3.x, vec3.z) + Math.PI) % (Math.PI * 2.0D));
    }

    public static void updateWeather(World world) {
        // Nothing happens when world.field_73011_w.func_191066_m() is false or world.field_72995_K
        // is true.
        if ((!world.field_73011_w.func_191066_m()) || (world.field_72995_K)) {
            return;
        }
        if (world.func_82736_K().func_82766_b("doWeatherCycle")) {
            int clearWeatherTime = world.func_72912_H().func_176133_A();
            // While the clear-weather counter runs, the other two counters are set to 0 or 1
            // depending on their flags, and both flags are cleared.
            if (clearWeatherTime > 0) {
                clearWeatherTime = getRainTick(world, clearWeatherTime);
                world.func_72912_H().func_176142_i(clearWeatherTime);
                world.func_72912_H().func_76090_f(world.func_72912_H().func_76061_m() ? 0 : 1);
                world.func_72912_H().func_76080_g(world.func_72912_H().func_76059_o() ? 0 : 1);
                world.func_72912_H().func_76069_a(false);
                world.func_72912_H().func_76084_b(false);
            } else {
                int thunderTime = world.func_72912_H().func_76071_n();
                if (thunderTime <= 0) {
                    // An expired counter draws nextInt(range) + minimum; example thunder defaults
                    // 12000 and 3600 give 3600 to 15599.
                    if (world.func_72912_H().func_76061_m())
                        world.func_72912_H().func_76090_f(world.field_73012_v.nextInt(getThunderDurationRange(0)) + getThunderDurationRange(1));
                    else {
                        world.func_72912_H().func_76090_f(world.field_73012_v.nextInt(getThunderDurationRange(2)) + getThunderDurationRange(3));
                    }
                }
                else {
                    thunderTime = getRainTick(world, thunderTime);
                    world.func_72912_H().func_76090_f(thunderTime);
                    // When a running counter reaches 0 its flag flips.
                    if (thunderTime <= 0) {
                        world.func_72912_H().func_76069_a(!world.func_72912_H().func_76061_m());
                    }
                }
                int rainTime = world.func_72912_H().func_76083_p();
                if (rainTime <= 0) {
                    if (world.func_72912_H().func_76059_o())
                        world.func_72912_H().func_76080_g(world.field_73012_v.nextInt(getRainDurationRange(0)) + getRainDurationRange(1));
                    else {
                        world.func_72912_H().func_76080_g(world.field_73012_v.nextInt(getRainDurationRange(2)) + getRainDurationRange(3));
                    }
                }
                else {
                    rainTime = getRainTick(world, rainTime);
                    world.func_72912_H().func_76080_g(rainTime);
                    if (rainTime <= 0) {
                        world.func_72912_H().func_76084_b(!world.func_72912_H().func_76059_o());
                    }
                }
            }
        }
        // The current strength is copied into the previous-value field before stepping 0.01 toward
        // 1 or 0, clamped to 0..1, so 100 calls fade fully.
        world.field_73003_n = world.field_73004_o;
        if (world.func_72912_H().func_76059_o()) {
            if (world.field_73004_o < 1.0F) {
                world.field_73004_o = (float)(world.field_73004_o + 0.01D);
                world.field_73004_o = clampFloat(world.field_73004_o, 0.0F, 1.0F);
            }
        } else if (world.field_73004_o > 0.0F) {
            world.field_73004_o = (float)(world.field_73004_o - 0.01D);
            world.field_73004_o = clampFloat(world.field_73004_o, 0.0F, 1.0F);
        }
        world.field_73018_p = world.field_73017_q;
        if (world.func_72912_H().func_76061_m()) {
            if (world.field_73017_q < 1.0F) {
                world.field_73017_q = (float)(world.field_73017_q + 0.01D);
                world.field_73017_q = clampFloat(world.field_73017_q, 0.0F, 1.0F);
            }
        } else if (world.field_73017_q > 0.0F) {
            world.field_73017_q = (float)(world.field_73017_q - 0.01D);
            world.field_73017_q = clampFloat(world.field_73017_q, 0.0F, 1.0F);
        }
    }

    public static void resetRainAndThunder(World world) {
        // Weather is cleared when the option is on or the mod is disabled, so the disabled mod
        // always clears.
        if ((resetWeatherAfterSleep.equalsIgnoreCase("yes")) || (!isModEnabled())) {
            world.func_72912_H().func_76080_g(0);
            world.func_72912_H().func_76084_b(false);
            world.func_72912_H().func_76090_f(0);
            world.func_72912_H().func_76069_a(false);
        }
    }

    public static float getCloudHeight() {
        if ((modifyClouds.equalsIgnoreCase("yes")) && (isModEnabled()) && (!isShaderActive())) {
            return mc.field_71441_e.field_73011_w.func_76571_f();
        }
        return mc.field_71441_e.field_73011_w.func_76571_f();
    }

    public static float getCloudThickness() {
        if ((modifyClouds.equalsIgnoreCase("yes")) && (isModEnabled()) && (!isShaderActive())) {
            return 4.0F;
        }
        return 4.0F;
    }

    public static float getSeasonLength(int duration) {
        // Example with control off and duration 10: 30 days.
        if ((sereneSeasonControl.equalsIgnoreCase("yes")) && (isModEnabled())) {
            return seasonLength;
        }
        return duration * 3.0F;
    }

    public static float getSeasonLength() {
        return seasonLength;
    }

    public static double getSeasonalTilt() {
        return seasonalTilt;
    }

    public static double getDrawDist() {
        return drawDist;
    }

    public static double getSeasonalDist() {
        return seasonalDist;
    }

    public static float getSeasonalSunTilt() {
        return (float)seasonalTilt;
    }

    public static float getSeasonalDrawDist() {
        return (float)drawDist;
    }

    public static float getSeasonalSunDist() {
        return (float)seasonalDist;
    }

    public static float getLatitude() {
        return latitude;
    }

    public static float getLongitudeOffset() {
        return localOffset;
    }

    public static long getTickInDay(long worldTime) {
        // Shifted so worldTime 0 maps to 6000 (6:00) and 18000 maps to 0 (midnight).
        return (worldTime + 6000L) % 24000L;
    }

    public static int getDay(long worldTime) {
        // One-based; a new day begins at worldTime 18000, example 17999 is day 1 and 18000 is day
        // 2.
        return (int)((worldTime + 6000L) / 24000L) + 1;
    }

    /**
     * The lenient calendar carries a day count past the year's end into later years.
     */
    public static int getDayInYear(long worldTime) {
        // Counts from 2000 with day + 1 as the day of year; example day 366 sets 367 and returns
        // 1.
        if (systemTime.equalsIgnoreCase("yes")) {
            int day = (int)((worldTime + 6000L) / 24000L);
            GregorianCalendar date = new GregorianCalendar();
            date.set(Calendar.YEAR, 2000);
            date.set(Calendar.DAY_OF_YEAR, day + 1);
            return date.get(Calendar.DAY_OF_YEAR);
        }
        // Wraps by year length; example 365-day year and day 365 gives 1.
        return (int)((worldTime + 6000L) / 24000L) % (int)(seasonLength * 4.0F) + 1;
    }

    public static int getYear(long worldTime) {
        // The calendar's lenient rollover turns the day count into a year; example day 366 gives
        // 2001.
        if (systemTime.equalsIgnoreCase("yes")) {
            int day = (int)((worldTime + 6000L) / 24000L);
            GregorianCalendar date = new GregorianCalendar();
            date.set(Calendar.YEAR, 2000);
            date.set(Calendar.DAY_OF_YEAR, day + 1);
            return date.get(Calendar.YEAR);
        }
        // Example 365-day year, day 730 and startYear 1 gives 3.
        return (int)((worldTime + 6000L) / 24000L) / (int)(seasonLength * 4.0F) + startYear;
    }

    public static int getTime(long worldTime) {
        return (int)((worldTime + 6000L) % 24000L);
    }

    public static String getTimeString(long worldTime) {
        int h = (int)((worldTime + 6000L) % 24000L / 1000L);
        // Minutes come from worldTime % 1000, since the 6000 shift is a multiple of 1000; example
        // 7500 gives "13:30".
        int m = (int)(worldTime % 1000L * 60L / 1000L);
        return String.format("%d:%02d", h, m);
    }

    public static String getDate(long worldTime) {
        if (systemTime.equalsIgnoreCase("yes")) {
            // System time shows today's real date, ignoring worldTime; month names follow the
            // default locale.
            GregorianCalendar date = new GregorianCalendar();
            return new SimpleDateFormat("d MMMM yyyy").format(date.getTime());
        }
        int dayOfYear = getDayInYear(worldTime);
        GregorianCalendar date = new GregorianCalendar();
        // A leap year is used for seasons longer than 91.25 so day 366 exists; the year field is
        // replaced by getYear padded to four digits, example day 32 in year 1 gives "1 February
        // 0001".
        date.set(Calendar.YEAR, seasonLength > 91.25F ? 2000 : 2014);
        date.set(Calendar.DAY_OF_YEAR, dayOfYear);
        return String.format("%s%04d", new SimpleDateFormat("d MMMM ").format(date.getTime()), getYear(worldTime));
    }

    public static int getCurrentDay() {
        // Same formula as getDay applied to the shared world, or -1 without one.
        if (world == null) {
            return -1;
        }
        long worldTime = world.func_72912_H().func_76073_f();
        return (int)((worldTime + 6000L) / 24000L) + 1;
    }

    public static int getCurrentDayInYear() {
        if (world == null) {
            return -1;
        }
        // System time reads the real calendar directly instead of the world clock.
        if (systemTime.equalsIgnoreCase("yes")) {
            GregorianCalendar date = new GregorianCalendar();
            return date.get(Calendar.DAY_OF_YEAR);
        }
        long worldTime = world.func_72912_H().func_76073_f();
        return (int)((worldTime + 6000L) / 24000L) % (int)(seasonLength * 4.0F) + 1;
    }

    public static int getCurrentYear() {
        if (world == null) {
            return -1;
        }
        if (systemTime.equalsIgnoreCase("yes")) {
            GregorianCalendar date = new GregorianCalendar();
            return date.get(Calendar.YEAR);
        }
        long worldTime = world.func_72912_H().func_76073_f();
        return (int)((worldTime + 6000L) / 24000L) / (int)(seasonLength * 4.0F) + startYear;
    }

    public static int getCurrentTime() {
        if (world == null) {
            return -1;
        }
        long worldTime = world.func_72912_H().func_76073_f();
        return (int)((worldTime + 6000L) % 24000L);
    }

    public static String getCurrentTimeString() {
        if (world == null) {
            return null;
        }
        long worldTime = world.func_72912_H().func_76073_f();
        int h = (int)((worldTime + 6000L) % 24000L / 1000L);
        int m = (int)(worldTime % 1000L * 60L / 1000L);
        return String.format("%d:%02d", h, m);
    }

    public static String getCurrentDate() {
        if (world == null) {
            return null;
        }
        if (systemTime.equalsIgnoreCase("yes")) {
            GregorianCalendar date = new GregorianCalendar();
            return new SimpleDateFormat("d MMMM yyyy").format(date.getTime());
        }
        // Same layout as getDate, built from the shared world's current values.
        int dayOfYear = getCurrentDayInYear();
        GregorianCalendar date = new GregorianCalendar();
        date.set(Calendar.YEAR, seasonLength > 91.25F ? 2000 : 2014);
        date.set(Calendar.DAY_OF_YEAR, dayOfYear);
        return String.format("%s%04d", new SimpleDateFormat("d MMMM ").format(date.getTime()), getCurrentYear());
    }

    protected static float getSeasonVector(long worldTime) {
        // Position in days since the epoch of world time.
        double position = (worldTime + 6000L) / 24000.0D; 
        if (systemTime.equalsIgnoreCase("yes")) {
            GregorianCalendar date = new GregorianCalendar();

            // Real day of the year plus the fraction of the day, with the year length following
            // leap years.
            position = date.get(Calendar.DAY_OF_YEAR) + (date.get(Calendar.HOUR_OF_DAY) * 3600 + date.get(Calendar.MINUTE) * 60 + date.get(Calendar.SECOND)) / 86400.0D;
            // Shifts by 193.5 days and scales to 0..1 by the real year length, 366 in a leap year.
            position = (position + 193.5D) % (date.isLeapYear(date.get(Calendar.YEAR)) ? 366 : 365);
            return (float)(position / (date.isLeapYear(date.get(Calendar.YEAR)) ? 366 : 365));
        }
        // Seasons of 91 days or shorter scale the 193.5-day shift by seasonLength / 91.25; example
        // seasonLength 30 shifts by about 63.6 days within a 120-day year.
        if (seasonLength > 91.0F) {
            position = (position + 193.5D) % (int)(seasonLength * 4.0F);
        } else {
            position = (position + 193.5F / (91.25F / seasonLength)) % (int)(seasonLength * 4.0F);
        }
        return (float)(position / (int)(seasonLength * 4.0F));
    }

    protected static float getDeclinationVector(long worldTime) {
        float season = getSeasonVector(worldTime);
        // Folds the 0..1 season into a triangle wave: 0 gives 0, 0.5 gives 1, 0.75 gives 0.5.
        season *= 2.0F;
        if (season > 1.0F) {
            season = Math.abs(season - 2.0F);
        }
        return season;
    }

    public static float setLatitude(float degrees) {
        // Returns the stored value so callers see the clamp; example 100 gives 90.
        if (degrees > 90.0F) {
            latitude = 90.0F;
        } else if (degrees < -90.0F) {
            latitude = -90.0F;
        } else {
            latitude = degrees;
        }
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            worldData.func_76185_a();
            sendSettingsToAllPlayers(1);
        }
        return latitude;
    }

    public static float setLongitudeOffset(float degrees) {
        // ±90 degrees equals ±6000 ticks of shift in getCelestialAngle.
        if (degrees > 90.0F) {
            localOffset = 90.0F;
        } else if (degrees < -90.0F) {
            localOffset = -90.0F;
        } else {
            localOffset = degrees;
        }
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            worldData.func_76185_a();
            sendSettingsToAllPlayers(1);
        }
        return localOffset;
    }

    /**
     * Leaves system-time mode. A saved world time above 0 is written back and then cleared, also
     * when a world loads with system time already off. setScale restores tickScale from the saved
     * multiplier.
     */
    protected static void resetWorldTime(WorldServer worldServer) {
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            // Flipping the mode first makes tick and getRainTick use the multiplier branches again
            // on their next call.
            systemTime = "no";
            if (worldTime > 0L) {
                worldServer.func_72912_H().func_76068_b(worldTime);
                worldTime = 0L;
            }
            setScale(timeMultiplier);
            worldData.func_76185_a();
            sendSettingsToAllPlayers(1);
        }
    }

    protected static void initSystemTime(WorldServer worldServer) {
        if (systemTime.equalsIgnoreCase("yes")) {
            // tickScale is forced to 72 on either side, before the side check.
            tickScale = 72.0F;
            if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
                // The game time is saved once, on the first real-clock sync, so later syncs never
                // overwrite it.
                if (worldTime == 0L) {
                    worldTime = worldServer.func_72912_H().func_76073_f();
                    worldData.func_76185_a();
                }
                // Real clock to world ticks: whole days since the base date, then 3.6 seconds per tick, shifted so tick 0 is 6:00
                GregorianCalendar date = new GregorianCalendar();
                // ZONE_OFFSET turns the day count into local days. Adding 1 and then subtracting
                // 24000 leaves days * 24000.
                long d = ((date.getTimeInMillis() - baseTime + date.get(Calendar.ZONE_OFFSET)) / 86400000L + 1L) * 24000L - 24000L;
                // Seconds of the local day; example 12:00:00 is 43200, /3.6 gives 12000, minus
                // 6000 gives 6000, which getTimeString shows as 12:00.
                long s = date.get(Calendar.HOUR_OF_DAY) * 3600L + date.get(Calendar.MINUTE) * 60L + date.get(Calendar.SECOND);
                s = Math.round(s / 3.6D) - 6000L;
                worldServer.func_72912_H().func_76068_b(d + s);
                // Recorded so tick waits syncInterval * 20 ticks before the next resync.
                syncTime = d + s;
                sendSettingsToAllPlayers(1);
            }
        }
    }

    public static boolean isSyncedToSystemTime() {
        return systemTime.equalsIgnoreCase("yes");
    }

    public static boolean isModEnabled() {
        return enabled.equalsIgnoreCase("yes");
    }

    public static boolean doesGuiPauseGame() {
        // Pausing is off whenever system time is on, even if the option says yes.
        return (doesGuiPauseGame.equalsIgnoreCase("yes")) && (!systemTime.equalsIgnoreCase("yes"));
    }

    public static float getStarSize() {
        if ((!isModEnabled()) || (isShaderActive())) {
            return 0.05F;
        }
        return starSize;
    }

    /**
     * Ramps 0.0125 per degree below the horizon and caps at 0.5 from -40 degrees; example -20
     * gives 0.25, subtracted from the brightness values below.
     */
    public static float getNighttimeModifier() {
        if ((!isModEnabled()) || (isShaderActive())) {
            return 0.0F;
        }
        float threshold = 0.0F;
        if (sunHeightAngle < threshold) {
            float modifier = -0.0125F * (sunHeightAngle - threshold);
            return modifier > 0.5F ? 0.5F : modifier;
        }
        return 0.0F;
    }

    public static float getSkyColorMod() {
        if ((!modifySunBrightness.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            return 0.5F;
        }
        return skyColorMod - getNighttimeModifier();
    }

    public static float getFogColorMod() {
        if ((!modifySunBrightness.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            return 0.5F;
        }
        return fogColorMod - getNighttimeModifier();
    }

    public static float getFogColorModDay(int pos) {
        if ((!modifySunBrightness.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            if (pos == 0) {
                return 0.752F;
            }
            if (pos == 1) {
                return 0.847F;
            }
            return 1.0F;
        }
        // Rain blends toward 0.87 or 0.95, fully at rain strength 0.6, and thunder darkens by up
        // to 15%; example 0.752 with rain 0.3 gives about 0.811, and full thunder about 0.689.
        float rain = mc.field_71441_e.func_72867_j(1.0F);
        if (rain > 0.0F) {
            rain /= 0.6F;
            if (rain > 1.0F) {
                rain = 1.0F;
            }
            if (pos == 0) {
                rain = fogColorModDay[pos] - (fogColorModDay[pos] - 0.87F) * rain;
            } else if (pos == 1) {
                rain = fogColorModDay[pos] - (fogColorModDay[pos] - 0.95F) * rain;
            } else if (pos == 2) {
                rain = fogColorModDay[pos] - (fogColorModDay[pos] - 0.95F) * rain;
            } else {
                rain = fogColorModDay[pos];
            }
            float thunder = mc.field_71441_e.func_72819_i(1.0F);
            if (thunder > 0.0F) {
                rain *= (1.0F - 0.15F * thunder);
            }
            return rain;
        }
        return fogColorModDay[pos];
    }

    public static float getFogColorModNight(int pos) {
        // The fallback is 0.06 for red and green and 0.09 for blue.
        if ((!darkerNights.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            if (pos == 2) {
                return 0.09F;
            }
            return 0.06F;
        }
        return fogColorModNight[pos];
    }

    public static float getSunriseSunsetColorsMod() {
        if ((!isModEnabled()) || (isShaderActive())) {
            return 0.4F;
        }
        float rain = mc.field_71441_e.func_72867_j(1.0F);
        if (rain > 0.0F) {
            // Sunrise colours fade linearly to 0 at rain 0.6; example rain 0.3 gives half of
            // colorsSunriseSunsetMod.
            rain = 1.0F - rain / 0.6F;
            if (rain < 0.0F) {
                rain = 0.0F;
            }
            return colorsSunriseSunsetMod * rain;
        }
        return colorsSunriseSunsetMod;
    }

    public static float getCloudBrightnessMod() {
        if ((!modifySunBrightness.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            return 0.5F;
        }
        return cloudBrightnessMod - getNighttimeModifier();
    }

    public static float getCloudBrightnessMod2(int pos) {
        if ((!darkerNights.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            if (pos == 2) {
                return 0.15F;
            }
            return 0.1F;
        }
        return cloudBrightnessMod2[pos];
    }

    public static float getSunBrightnessFactor() {
        if ((!modifySunBrightness.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            return 0.5F;
        }
        return sunBrightnessFactor - getNighttimeModifier();
    }

    public static float getSunBrightnessMod() {
        if ((!modifySunBrightness.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            return 0.2F;
        }
        return sunBrightnessMod - getNighttimeModifier();
    }

    public static float getNightBrightnessMod() {
        if ((!darkerNights.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            return 0.2F;
        }
        // Moonlight adds mc.field_71441_e.func_130001_d() times moonBrightnessMod, scaled down by
        // rain to 0 at strength 0.6.
        if (moonLight.equalsIgnoreCase("yes")) {
            float rain = mc.field_71441_e.func_72867_j(1.0F);
            if (rain > 0.0F) {
                rain = 1.0F - rain / 0.6F;
                if (rain < 0.0F) {
                    rain = 0.0F;
                }
            } else {
                rain = 1.0F;
            }
            return nightBrightnessMod + mc.field_71441_e.func_130001_d() * moonBrightnessMod * rain;
        }
        return nightBrightnessMod;
    }

    public static float getStarBrightnessMod(float value) {
        // Unlike the other getters, an active shader does not disable this; the caller's value
        // comes back only when the option or the mod is off.
        if ((!modifyStarBrightness.equalsIgnoreCase("yes")) || (!isModEnabled())) {
            return value;
        }
        return starBrightnessMod - getNighttimeModifier();
    }

    public static float getStarBrightnessMod2(float value) {
        if ((!modifyStarBrightness.equalsIgnoreCase("yes")) || (!isModEnabled())) {
            return value;
        }
        return starBrightnessMod2;
    }

    public static float getLightmapMod(String value) {
        // The disabled path returns fixed constants for the four keys; any other key falls through
        // to the configured lookup and then 0.
        if ((!darkerNights.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            if (value.equalsIgnoreCase("updateLightmap1L")) {
                return 0.95F;
            }
            if (value.equalsIgnoreCase("updateLightmap1R")) {
                return 0.05F;
            }
            if (value.equalsIgnoreCase("updateLightmap2L")) {
                return 0.96F;
            }
            if (value.equalsIgnoreCase("updateLightmap2R")) {
                return 0.03F;
            }
        }
        if (value.equalsIgnoreCase("updateLightmap1L")) {
            return updateLightmap1L;
        }
        if (value.equalsIgnoreCase("updateLightmap1R")) {
            return updateLightmap1R;
        }
        if (value.equalsIgnoreCase("updateLightmap2L")) {
            return updateLightmap2L;
        }
        if (value.equalsIgnoreCase("updateLightmap2R")) {
            return updateLightmap2R;
        }
        return 0.0F;
    }

    private static void doSunTint(float partialTicks, int pos) {
        if ((!tintCelestials.equalsIgnoreCase("yes")) || (!isModEnabled())) {
            return;
        }
        // Alpha is one minus rain strength, so heavy rain fades the body out.
        float rainFactor = 1.0F - mc.field_71441_e.func_72867_j(partialTicks);
        if (pos == 1) {
            if (sunHeightAngle < 30.0F) {
                // fade is 1 at the horizon and reaches 0 near 30 degrees; example 0 degrees gives
                // (1 + 0.7) / 1.7 = 1, so the colour equals sunColorTinted, and 0 leaves the base
                // (1, 0.5, 0).
                float sunHeight = sunHeightAngle / 180.0F;
                float fade = (1.0F - (float)(-0.7F + Math.sin(sunHeight * Math.PI * 2.0D) * 2.0D)) / 1.7F;
                if (fade < 0.0F) {
                    fade = 0.0F;
                }
                if (fade > 1.0F) {
                    fade = 1.0F;
                }
                float redShift = (1.0F - sunColorTinted[0]) * fade;
                float greenShift = (0.5F - sunColorTinted[1]) * fade;
                float blueShift = (0.0F - sunColorTinted[2]) * fade;
                GlStateManager.func_179131_c(1.0F - redShift, 0.5F - greenShift, 0.0F - blueShift, rainFactor);
            } else {
                GlStateManager.func_179131_c(1.0F, 0.5F, 0.0F, rainFactor);
            }
        } else if (pos == -1) {
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, rainFactor);
        }
    }

    private static void doMoonTint(float partialTicks, int pos) {
        if ((!tintCelestials.equalsIgnoreCase("yes")) || (!isModEnabled())) {
            return;
        }
        float rainFactor = 1.0F - mc.field_71441_e.func_72867_j(partialTicks);
        if (pos == 1) {
            if (sunHeightAngle > -30.0F) {
                // The moon fades on the negated elevation, fully tinted at the horizon and back to
                // its base (1, 0.95, 0.9) once the sun is about 11 degrees below.
                float sunHeight = -sunHeightAngle / 180.0F;
                float fade = (1.0F - (float)(Math.sin(sunHeight * Math.PI * 2.0D) * 2.0D + 0.25D)) / 0.75F;
                if (fade < 0.0F) {
                    fade = 0.0F;
                }
                if (fade > 1.0F) {
                    fade = 1.0F;
                }
                float redShift = (1.0F - moonColorTinted[0]) * fade;
                float greenShift = (0.95F - moonColorTinted[1]) * fade;
                float blueShift = (0.9F - moonColorTinted[2]) * fade;
                GlStateManager.func_179131_c(1.0F - redShift, 0.95F - greenShift, 0.9F - blueShift, rainFactor);
            } else {
                GlStateManager.func_179131_c(1.0F, 0.95F, 0.9F, rainFactor);
            }
        } else if (pos == -1) {
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, rainFactor);
        }
    }

    public static float getSunSize() {
        if (!isModEnabled()) {
            // 15 is used when the mod is off.
            return 15.0F;
        }
        if ((!scalingSunSize.equalsIgnoreCase("yes")) || (sunHeightAngle >= 30.0F)) {
            return sunSize;
        }
        // Below 30 degrees the sun grows by up to half; example at the horizon fade is 1, so a
        // size of 10 becomes 15.
        float sunHeight = sunHeightAngle / 180.0F;
        float fade = (1.0F - (float)(-0.7F + Math.sin(sunHeight * Math.PI * 2.0D) * 2.0D)) / 1.7F;
        if (fade < 0.0F) {
            fade = 0.0F;
        }
        if (fade > 1.0F) {
            fade = 1.0F;
        }
        return sunSize * (1.0F + fade * 0.5F);
    }

    public static float getMoonSize() {
        if (!isModEnabled()) {
            return 15.0F;
        }
        if ((!scalingSunSize.equalsIgnoreCase("yes")) || (sunHeightAngle <= -30.0F)) {
            return moonSize;
        }
        // Uses the sun's fade curve on the negated elevation, so the moon grows as the sun nears
        // the horizon from below.
        float sunHeight = -sunHeightAngle / 180.0F;
        float fade = (1.0F - (float)(-0.7F + Math.sin(sunHeight * Math.PI * 2.0D) * 2.0D)) / 1.7F;
        if (fade < 0.0F) {
            fade = 0.0F;
        }
        if (fade > 1.0F) {
            fade = 1.0F;
        }
        return moonSize * (1.0F + fade * 0.5F);
    }

    public static ResourceLocation getSunTexture() {
        if ((roundCelestials.equalsIgnoreCase("yes")) && (isModEnabled())) {
            // With a shader active a blank texture replaces the sun, either by option or when
            // round celestials are off.
            if ((isShaderActive()) && (hideSunTexture.equalsIgnoreCase("yes"))) {
                return newSunBlank;
            }
            if (sunTexture == 1) {
                return newSunPng;
            }
            return newSun2Png;
        }
        if (isShaderActive()) {
            return newSunBlank;
        }
        return locationSunPng;
    }

    public static ResourceLocation getMoonTexture() {
        if ((roundCelestials.equalsIgnoreCase("yes")) && (isModEnabled())) {
            // Shaders or a non-1 moonTexture select the second moon sheet.
            if ((isShaderActive()) || (moonTexture != 1)) {
                return newMoonPhases2Png;
            }
            return newMoonPhasesPng;
        }
        return locationMoonPhasesPng;
    }

    public static ResourceLocation getCloudTexture() {
        if ((!modifyClouds.equalsIgnoreCase("yes")) || (!isModEnabled()) || (isShaderActive())) {
            return locationCloudsPng;
        }
        return newClouds[5];
    }

    public static int getThunderDurationRange(int index) {
        // Indexes 0 to 3 as laid out in the duration range fields; other indexes throw.
        if (isModEnabled()) {
            return thunderDurationRange[index];
        }
        return thunderDurationRangeDefault[index];
    }

    public static int getRainDurationRange(int index) {
        if (isModEnabled()) {
            return rainDurationRange[index];
        }
        return rainDurationRangeDefault[index];
    }

    public static boolean hasSerene() {
        return hasSerene;
    }

    public static boolean hasShadersModCore() {
        return (hasShadersModCore) || (hasShadersMod);
    }

    public static boolean isShaderActive() {
        // The && guards keep each shader class from being touched unless init found it, so a
        // missing class is never resolved here.
        return ((hasShadersModCore) && (net.optifine.shaders.Shaders.shaderPackLoaded)) || ((hasShadersMod) && (shadersmod.client.Shaders.shaderPackLoaded));
    }

    /**
     * The default arrays put the bodies ±100 along Y; the tilted ones are tiny ±0.001 offsets;
     * both are returned as shared arrays, so a caller writing into one changes it for later calls.
     */
    protected static float[] sunPosModelViewDefault = {0.0F, 100.0F, 0.0F, 0.0F};
    protected static float[] moonPosModelViewDefault = {0.0F, -100.0F, 0.0F, 0.0F};
    protected static float[] sunPosModelView = {0.0F, 0.001F, 0.0F, 0.0F};
    protected static float[] moonPosModelView = {0.0F, -0.001F, 0.0F, 0.0F};

    public static float[] getTiltedPosModelView(int pos) {
        // pos 1 returns the moon's array and any other pos the sun's.
        if (!isModEnabled()) {
            if (pos == 1) {
                return moonPosModelViewDefault;
            }
            return sunPosModelViewDefault;
        }
        if (pos == 1) {
            return moonPosModelView;
        }
        return sunPosModelView;
    }

    public static void patchShadowTilt(float sunAngle) {
        if (!isModEnabled()) {
            return;
        }
        // Rotates about X by -seasonalTilt for angles up to 0.5 and by +seasonalTilt after.
        if (sunAngle <= 0.5D) {
            GlStateManager.func_179114_b((float)-seasonalTilt, 1.0F, 0.0F, 0.0F);
        } else {
            GlStateManager.func_179114_b((float)seasonalTilt, 1.0F, 0.0F, 0.0F);
        }
    }

    public static float getTiltedSunPathRotation(float sunAngle) {
        if (!isModEnabled()) {
            // Disabled mod returns the shader's own rotation, or 0 when no shader class was found.
            if (hasShadersModCore) {
                return net.optifine.shaders.Shaders.sunPathRotation;
            }
            if (hasShadersMod) {
                return shadersmod.client.Shaders.sunPathRotation;
            }
            return 0.0F;
        }
        // The seasonal tilt is subtracted for angles up to 0.5 and added after, as in
        // patchShadowTilt.
        if (hasShadersModCore) {
            if (sunAngle <= 0.5D) {
                return net.optifine.shaders.Shaders.sunPathRotation - (float)seasonalTilt;
            }
            return net.optifine.shaders.Shaders.sunPathRotation + (float)seasonalTilt;
        }
        if (hasShadersMod) {
            if (sunAngle <= 0.5D) {
                return shadersmod.client.Shaders.sunPathRotation - (float)seasonalTilt;
            }
            return shadersmod.client.Shaders.sunPathRotation + (float)seasonalTilt;
        }
        return 0.0F;
    }

    protected static float clampFloat(float val, float min, float max) {
        // NaN passes through unchanged, because both comparisons are false for it.
        return val < min ? min : val > max ? max : val;
    }
}
