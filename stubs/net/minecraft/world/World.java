// Stand-in for Minecraft's World: time, weather, game rules, a flat open chunk for the light values,
// and the world's saved data. A world with a folder keeps its data there in NBTTagCompound's text form:
// data not yet loaded is built through its (String) constructor and readFromNBT, and saveData writes
// each dirty data with writeToNBT.
package net.minecraft.world;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.storage.WorldSavedData;

public class World
{
    public final WorldProvider field_73011_w;
    /** isRemote: true for the client's world. */
    public final boolean field_72995_K;
    public Random field_73012_v = new Random();
    /** Previous and current rain strength, previous and current thunder strength. */
    public float field_73003_n;
    public float field_73004_o;
    public float field_73018_p;
    public float field_73017_q;

    protected final WorldInfo worldInfo;
    private final GameRules gameRules = new GameRules();
    private final Chunk chunk = new Chunk();
    private final File folder;
    private final Map<String, WorldSavedData> data = new LinkedHashMap<String, WorldSavedData>();

    public World(WorldInfo info, WorldProvider provider, boolean isRemote, File folder)
    {
        this.worldInfo = info;
        this.field_73011_w = provider;
        this.field_72995_K = isRemote;
        this.folder = folder;
    }

    public WorldInfo func_72912_H()
    {
        return worldInfo;
    }

    public long func_72820_D()
    {
        return worldInfo.func_76073_f();
    }

    public long func_82737_E()
    {
        return worldInfo.func_82573_f();
    }

    public long func_72905_C()
    {
        return worldInfo.getSeed();
    }

    public GameRules func_82736_K()
    {
        return gameRules;
    }

    public float func_72867_j(float partialTicks)
    {
        return field_73003_n + (field_73004_o - field_73003_n) * partialTicks;
    }

    public float func_72819_i(float partialTicks)
    {
        // Minecraft also multiplies by the rain strength; this doesn't.
        return field_73018_p + (field_73017_q - field_73018_p) * partialTicks;
    }

    /** Moon brightness of the current phase. */
    public float func_130001_d()
    {
        return WorldProvider.field_111203_a[field_73011_w.getMoonPhase(func_72820_D())];
    }

    public Chunk func_175726_f(BlockPos pos)
    {
        // One chunk for every position, unlike Minecraft.
        return chunk;
    }

    /** How much the sky light is dimmed now, 0 at full day to 11 at night. */
    public int func_72967_a(float partialTicks)
    {
        double angle = field_73011_w.func_76563_a(func_72820_D(), partialTicks);
        double daylight = Math.max(0.0D, Math.min(1.0D, Math.cos(angle * Math.PI * 2.0D) * 2.0D + 0.5D));
        // Unlike Minecraft, rain and thunder don't dim the sky here.
        return (int)((1.0D - daylight) * 11.0D);
    }

    /** loadData: the data under this name, read from the world's folder the first time, or null. */
    public WorldSavedData func_72943_a(Class<? extends WorldSavedData> clazz, String name)
    {
        WorldSavedData loaded = data.get(name);
        if (loaded != null || folder == null) return loaded;

        File file = dataFile(name);
        if (!file.exists()) return null;
        try
        {
            loaded = clazz.getConstructor(String.class).newInstance(name);
            loaded.func_76184_a(NBTTagCompound.read(file));
        }
        catch (Exception e)
        {
            // Minecraft prints the error and returns null; this throws.
            throw new RuntimeException("Cannot load world data " + file, e);
        }
        data.put(name, loaded);
        return loaded;
    }

    /** setData: keeps the data under this name, to be saved with the world. */
    public void func_72823_a(String name, WorldSavedData value)
    {
        data.put(name, value);
    }

    /** Writes the world info and each dirty data to the world's folder. */
    public void saveData() throws IOException
    {
        if (folder == null) return;
        new File(folder, "data").mkdirs();
        worldInfo.toNBT().write(new File(folder, "level.txt"));
        for (Map.Entry<String, WorldSavedData> entry : data.entrySet())
        {
            if (!entry.getValue().isDirty()) continue;
            entry.getValue().func_189551_b(new NBTTagCompound()).write(dataFile(entry.getKey()));
            entry.getValue().setDirty(false);
        }
    }

    private File dataFile(String name)
    {
        return new File(folder, "data/" + name + ".txt");
    }
}
