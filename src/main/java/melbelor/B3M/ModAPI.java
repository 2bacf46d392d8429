package melbelor.B3M;

import net.minecraft.world.World;

import org.apache.logging.log4j.Logger;

/** Provides access for external mods to check and change the mod's settings.*/
public final class ModAPI
{
	private static Logger logger = B3M_Core.logger;
    
	private ModAPI()
    {
    }
    
    /** Returns the current world.*/
    public static World getWorld()
    {
    	return B3M_Core.getWorld();
    }
    
    /** Sets the time multiplier directly, if world data is loaded.*/
    public static void setTimeMultiplierRaw(int multiplier)
    {
    	// Each setter here does nothing when no world data is loaded.
    	if (B3M_Core.worldData != null) B3M_Core.setTimeMultiplierRaw(multiplier);
    }
    
    /** Resets the time multiplier, if world data is loaded.*/
    public static void resetTimeMultiplier()
    {
    	if (B3M_Core.worldData != null) B3M_Core.resetTimeMultiplier();
    }
    
    /** Sets the time multiplier and logs the new value, if world data is loaded.*/
    public static void setTimeMultiplier(int multiplier)
    {
    	if (B3M_Core.worldData != null)
    	{
	    	B3M_Core.setTimeMultiplier(multiplier);
	    	// Logs the value read back after setting it, so any adjustment made by the core is
	    	// what gets logged.
	    	logger.info("Time multiplier is now " + B3M_Core.getTimeMultiplier());
    	}
    }
    
    /** Returns the current time multiplier level.*/
    public static int getTimeMultiplier()
    {
    	return B3M_Core.getTimeMultiplier();
    }
    
    /** Returns the dawn time for the given world and world time.*/
    public static long getDawnTime(World world, long worldTime)
	{
    	return B3M_Core.getDawnTime(world, worldTime);
	}
    
    public static float getLatitude()
    {
    	return B3M_Core.getLatitude();
    }
    
    public static float getLocalOffset()
    {
    	return B3M_Core.getLongitudeOffset();
    }
    
    public static void setLatitude(float degrees)
    {
    	if (B3M_Core.worldData != null) B3M_Core.setLatitude(degrees);
    }
    
    public static void setLocalOffset(float degrees)
    {
    	if (B3M_Core.worldData != null) B3M_Core.setLongitudeOffset(degrees);
    }
    
    public static boolean getDaylightSaving()
	{
    	return B3M_Core.daylightSaving.equalsIgnoreCase("yes");
	}

    public static void setDaylightSaving(boolean enabled)
	{
		if (enabled) B3M_Core.daylightSaving = "yes";
		else B3M_Core.daylightSaving = "no";
	}
    
    public static float getDefaultSunSize()
    {
    	return B3M_Core.sunSize;
    }
    
    public static void setDefaultSunSize(float size)
    {
    	// Sizes are clamped to the range 7.5 to 40; for example, 50 is stored as 40.
    	B3M_Core.sunSize = clampFloat(size, 7.5F, 40.0F);
    }
    
    public static float getDefaultMoonSize()
    {
    	return B3M_Core.moonSize;
    }
    
    public static void setDefaultMoonSize(float size)
    {
    	B3M_Core.moonSize = clampFloat(size, 7.5F, 40.0F);
    }
    
    public static boolean isSyncedToSystemTime()
    {
    	return B3M_Core.isSyncedToSystemTime();
    }
    
    public static boolean isModEnabled()
    {
    	return B3M_Core.isModEnabled();
    }
    
    public static boolean doesGuiPauseGame()
    {
    	return B3M_Core.doesGuiPauseGame();
    }
    
    public static boolean hasShadersMod()
	{
		return B3M_Core.hasShadersModCore();
	}
    
    public static boolean isShaderActive()
	{
		return B3M_Core.isShaderActive();
	}
    
    private static float clampFloat(float value, float min, float max)
    {
        // Returns min when value is below it, max when value is above it, and value otherwise.
        return value < min ? min : (value > max ? max : value);
    }
}
