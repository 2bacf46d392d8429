// Stand-in for Serene Seasons' SeasonHandler: the world's season data, the cycle moving on one tick a
// world tick, and the update that tells the players the cycle tick, which this host prints.
package sereneseasons.handler.season;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import sereneseasons.season.SeasonSavedData;

public class SeasonHandler
{
    private static final String DATA_NAME = "seasons";

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;
        SeasonSavedData data = getSeasonSavedData(event.world);
        data.seasonCycleTicks++;
        data.func_76185_a();
    }

    public static SeasonSavedData getSeasonSavedData(World world)
    {
        SeasonSavedData data = (SeasonSavedData)world.func_72943_a(SeasonSavedData.class, DATA_NAME);
        if (data == null)
        {
            data = new SeasonSavedData(DATA_NAME);
            world.func_72823_a(DATA_NAME, data);
        }
        return data;
    }

    public static void sendSeasonUpdate(World world)
    {
        System.out.println("[Serene Seasons] season cycle tick " + getSeasonSavedData(world).seasonCycleTicks);
    }
}
