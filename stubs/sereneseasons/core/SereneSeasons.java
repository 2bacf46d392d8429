// Stand-in for the Serene Seasons mod's main class, so the host can load it as a mod. Its season
// handler moves the season cycle on each world tick.
package sereneseasons.core;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import sereneseasons.handler.season.SeasonHandler;

@Mod(modid = "sereneseasons", name = "Serene Seasons")
public class SereneSeasons
{
    @Mod.EventHandler
    public void init(FMLInitializationEvent event)
    {
        MinecraftForge.EVENT_BUS.register(new SeasonHandler());
    }
}
