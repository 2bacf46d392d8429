// Stand-in for Serene Seasons' saved season state: the tick within the season cycle.
package sereneseasons.season;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldSavedData;

public class SeasonSavedData extends WorldSavedData
{
    public int seasonCycleTicks;

    public SeasonSavedData(String name)
    {
        super(name);
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt)
    {
        seasonCycleTicks = nbt.func_74762_e("SeasonCycleTicks");
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt)
    {
        nbt.func_74768_a("SeasonCycleTicks", seasonCycleTicks);
        return nbt;
    }
}
