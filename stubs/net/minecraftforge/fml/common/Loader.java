// Stand-in for Forge's Loader: which mods the host loaded, and whose code runs now.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

public class Loader
{
    private static Loader instance = new Loader();

    private final List<ModContainer> mods = new ArrayList<ModContainer>();
    private ModContainer active;

    public static Loader instance()
    {
        return instance;
    }

    public static boolean isModLoaded(String modId)
    {
        for (ModContainer mod : instance.mods)
        {
            if (mod.getModId().equals(modId)) return true;
        }
        return false;
    }

    public ModContainer activeModContainer()
    {
        return active;
    }

    public List<ModContainer> getModList()
    {
        return mods;
    }

    /** Sets the mod whose code runs now and returns the one that ran before. */
    public ModContainer setActiveModContainer(ModContainer mod)
    {
        ModContainer previous = active;
        active = mod;
        return previous;
    }
}
