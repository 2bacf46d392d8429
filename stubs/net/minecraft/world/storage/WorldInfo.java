// Stand-in for Minecraft's WorldInfo: world time, total time, seed, and the rain and thunder flags
// and timers.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public class WorldInfo
{
    private long worldTime;
    private long totalTime;
    private long seed;
    private boolean raining;
    private boolean thundering;
    private int rainTime;
    private int thunderTime;
    private int cleanWeatherTime;

    public WorldInfo(long seed)
    {
        this.seed = seed;
    }

    public long func_76073_f()
    {
        return worldTime;
    }

    public void func_76068_b(long time)
    {
        worldTime = time;
    }

    public long func_82573_f()
    {
        return totalTime;
    }

    public void setWorldTotalTime(long time)
    {
        totalTime = time;
    }

    public long getSeed()
    {
        return seed;
    }

    public int func_176133_A()
    {
        return cleanWeatherTime;
    }

    public void func_176142_i(int time)
    {
        cleanWeatherTime = time;
    }

    public boolean func_76061_m()
    {
        return thundering;
    }

    public void func_76069_a(boolean value)
    {
        thundering = value;
    }

    public int func_76071_n()
    {
        return thunderTime;
    }

    public void func_76090_f(int time)
    {
        thunderTime = time;
    }

    public boolean func_76059_o()
    {
        return raining;
    }

    public void func_76084_b(boolean value)
    {
        raining = value;
    }

    public int func_76083_p()
    {
        return rainTime;
    }

    public void func_76080_g(int time)
    {
        rainTime = time;
    }

    public NBTTagCompound toNBT()
    {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74772_a("Time", totalTime);
        nbt.func_74772_a("DayTime", worldTime);
        nbt.func_74772_a("Seed", seed);
        // Flags are stored as text under these key names, where Minecraft's level data uses
        // booleans under lowercase keys such as raining and thundering, and RandomSeed for the
        // seed.
        nbt.func_74778_a("Raining", String.valueOf(raining));
        nbt.func_74778_a("Thundering", String.valueOf(thundering));
        nbt.func_74768_a("RainTime", rainTime);
        nbt.func_74768_a("ThunderTime", thunderTime);
        nbt.func_74768_a("ClearWeatherTime", cleanWeatherTime);
        return nbt;
    }

    public static WorldInfo fromNBT(NBTTagCompound nbt)
    {
        WorldInfo info = new WorldInfo(nbt.func_74763_f("Seed"));
        info.totalTime = nbt.func_74763_f("Time");
        info.worldTime = nbt.func_74763_f("DayTime");
        info.raining = Boolean.parseBoolean(nbt.func_74779_i("Raining"));
        info.thundering = Boolean.parseBoolean(nbt.func_74779_i("Thundering"));
        info.rainTime = nbt.func_74762_e("RainTime");
        info.thunderTime = nbt.func_74762_e("ThunderTime");
        info.cleanWeatherTime = nbt.func_74762_e("ClearWeatherTime");
        return info;
    }
}
