/*
 * Runs end-of-tick work for client ticks and world ticks. On a client tick with no open screen it
 * calls the core's in-game tick. When a screen is open and mc.field_71439_g is null, it clears a
 * pending sync flag and restores the default settings. On each world tick, if the mod is enabled
 * and Serene Seasons control is set to yes, it recomputes the season cycle tick from total world
 * time and pushes it to Serene Seasons when it has drifted.
 */
package melbelor.B3M;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import sereneseasons.handler.season.SeasonHandler;
import sereneseasons.season.SeasonSavedData;

public class TickHandler {
	private Minecraft mc;

	public TickHandler() {
		if(FMLCommonHandler.instance().getEffectiveSide().isClient()){
			mc = FMLClientHandler.instance().getClient();
		}
	}

	@SubscribeEvent
	public void onTick(TickEvent.ClientTickEvent event){
		if(event.phase.equals(TickEvent.Phase.START)){
			return;
		}

		GuiScreen guiscreen = mc.field_71462_r;
		if(guiscreen == null){
			B3M_Core.getInstance().onTickInGame();
		}else if(mc.field_71439_g == null){
			// Switching back to the title screen from a world should reset synchronization
			if(B3M_Core.sentSyncRequest){
				B3M_Core.sentSyncRequest = false;
				Settings.setDefaults();
			}
		}
	}

	@SubscribeEvent
	public void onWorldTick(TickEvent.WorldTickEvent event) {
		if (event.phase.equals(TickEvent.Phase.START)) {
			return;
		}

		if (!B3M_Core.isModEnabled()) {
			return;
		}
		
		if (B3M_Core.hasSerene()&& B3M_Core.sereneSeasonControl.equalsIgnoreCase("yes")){		
			float springStart = 305f / (91.25f / B3M_Core.seasonLength);
			long totalWorldTime = event.world.func_72912_H().func_76073_f();	
			// With seasonLength 91.25, springStart is 305 days, so the offset is 7,320,000 ticks
			// and the cycle is 8,760,000 ticks; the negative-latitude branch shifts by two seasons
			// less, to 122.5 days or 2,940,000 ticks.
			long seasonTickTime = (totalWorldTime + (long)(24000f * springStart)) % (int)(24000f * B3M_Core.seasonLength * 4f);
			if(B3M_Core.latitude < 0){
				seasonTickTime = (totalWorldTime + (long)(24000f * (springStart - B3M_Core.seasonLength * 2f))) % (int)(24000f * B3M_Core.seasonLength * 4f);
			}
			
			SeasonSavedData seasonSavedData = SeasonHandler.getSeasonSavedData(event.world);
			if(seasonSavedData != null){
				// The five-tick tolerance either way keeps small drift from triggering a save and
				// a season update on every tick.
				if(seasonSavedData.seasonCycleTicks > seasonTickTime + 5 || seasonSavedData.seasonCycleTicks < seasonTickTime - 5){
				    seasonSavedData.seasonCycleTicks = (int)seasonTickTime;
				    seasonSavedData.func_76185_a(); // markDirty
					SeasonHandler.sendSeasonUpdate(event.world);
				}
			}
		}
	}
}
