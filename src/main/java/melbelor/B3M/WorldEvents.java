package melbelor.B3M;

import net.minecraft.world.World;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import sereneseasons.handler.season.SeasonHandler;
import sereneseasons.season.SeasonSavedData;

/**
 * Handles overworld load and unload: binds the world data, sets the start time on a first launch
 * and aligns the season counter.
 */
public class WorldEvents {
	@SubscribeEvent
	public void onWorldLoad(WorldEvent.Load event){
		// Only dimension 0 carries the mod's world state.
		if(event.getWorld().field_73011_w.getDimension() == 0){
			B3M_Core.world = event.getWorld();
			// World data is read once per load, and the unload handler clears it so the next world
			// reads its own. Marking it dirty makes sure a new instance gets saved.
			if(B3M_Core.worldData == null){
				B3M_Core.worldData = WorldData.get(event.getWorld());
				B3M_Core.worldData.func_76185_a();
			}
			if(!B3M_Core.isModEnabled()){
				return;
			}

			if(FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER){
				// Fewer than 20 ticks of world time counts as a first launch, so the start time is
				// set only then.
				if(event.getWorld().func_82737_E() < 20){
					if(B3M_Core.startDate > 0){
						if(Settings.shouldOverrideDawn()){
							event.getWorld().func_72912_H().func_76068_b(B3M_Core.startDate);
						}else if(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") && B3M_Core.startOnDawn.equalsIgnoreCase("yes")){
							//align on the first dawn after the start date if this is approximately the first launch
							long dawnTime = getDawnTime(event.getWorld(), B3M_Core.startDate);
							event.getWorld().func_72912_H().func_76068_b(dawnTime);
						}
					}else{
						if(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") && B3M_Core.startOnDawn.equalsIgnoreCase("yes")){
							long dawnTime = getDawnTime(event.getWorld(), event.getWorld().func_72912_H().func_82573_f());
							event.getWorld().func_72912_H().func_76068_b(dawnTime);
						}
					}
				}

				// System time takes precedence over a saved world time.
				if(B3M_Core.systemTime.equalsIgnoreCase("yes")){
					B3M_Core.initSystemTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
				}else if(B3M_Core.worldTime > 0){
					B3M_Core.resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
				}
				// Align the serene season cycle counter with the world time, starting around spring.
				if(B3M_Core.hasSerene()&& B3M_Core.sereneSeasonControl.equalsIgnoreCase("yes")){					
					float springStart = 305f / (91.25f / B3M_Core.seasonLength);
					long totalWorldTime = event.getWorld().func_72912_H().func_76073_f();
					long seasonTickTime = (totalWorldTime + (long)(24000f * springStart)) % (int)(24000f * B3M_Core.seasonLength * 4f);
					if(B3M_Core.latitude < 0){
						seasonTickTime = (totalWorldTime + (long)(24000f * (springStart - B3M_Core.seasonLength * 2f))) % (int)(24000f * B3M_Core.seasonLength * 4f);
					}
					
					// Unlike the per-tick check, this always rewrites the counter, with no 5-tick
					// tolerance.
					SeasonSavedData seasonSavedData = SeasonHandler.getSeasonSavedData(event.getWorld());
					seasonSavedData.seasonCycleTicks = (int)seasonTickTime;
				    seasonSavedData.func_76185_a(); // markDirty
					SeasonHandler.sendSeasonUpdate(event.getWorld());
				}
			}
		}
	}

	@SubscribeEvent
	public void onWorldUnload(WorldEvent.Unload event){
		if(event.getWorld().field_73011_w.getDimension() == 0){
			B3M_Core.world = null;
			B3M_Core.worldData = null;
			// Save only when the effective side matches the physical side, so an integrated server
			// thread on a client does not write the config.
			if(FMLCommonHandler.instance().getEffectiveSide() == FMLCommonHandler.instance().getSide()){
				Settings.saveConfig();
			}
		}
	}
	
	/**
	 * Finds the first tick of a morning where the sun reaches dawnSunAngle, sampling every 10
	 * ticks up to about tick 12000. Returns currTime unchanged when system time is on or the mod
	 * is disabled.
	 */
	private static long getDawnTime(World world, long currTime) {
		if(!B3M_Core.systemTime.equalsIgnoreCase("yes") && B3M_Core.isModEnabled()){
			long start = currTime;
			int startOffset = 200;	// number of 10-tick samples left out of the 1200-sample scan
			double sunTilt = B3M_Core.getSunTilt(start, 0f);				
			double drawDist = 100.0D*Math.cos(Math.toRadians(sunTilt));
			double seasonalDist = 100.0D*Math.sin(Math.toRadians(sunTilt));

			// sun height angle at the start time
			float celestialAngle = B3M_Core.getCelestialAngle(world, start, 0f);
			float sha = B3M_Core.getSunHeightAngle(celestialAngle, drawDist, seasonalDist);			
			if(sha > B3M_Core.dawnSunAngle || B3M_Core.getTickInDay(start) >= 12000L) {			
				// sun already up or past noon: scan from tick 2000 of today if still early, otherwise of the next day
				if(B3M_Core.getTickInDay(start) < 2000L) {
					// The scan starts at tick 2000, and its 1001 samples reach tick 12000.
					start = start - B3M_Core.getTickInDay(start) + 2000L;
				}else {
					start = start + 24000L - B3M_Core.getTickInDay(start) + 2000L;
				}
			} else {
				// sun still below the dawn angle in the morning: scan only the rest of the morning
				int dt = (int) (B3M_Core.getTickInDay(start) / 10L);
				if(dt < startOffset) {
					dt = startOffset;
				}
				startOffset = dt;
			}
			
			for (int i=0; i<=1200-startOffset; i++) {
				long end = start + ( i * 10);
								
				sunTilt = B3M_Core.getSunTilt(end, 0f);				
				drawDist = 100.0D*Math.cos(Math.toRadians(sunTilt));
				seasonalDist = 100.0D*Math.sin(Math.toRadians(sunTilt));
				celestialAngle = B3M_Core.getCelestialAngle(world, end, 0f);
				sha = B3M_Core.getSunHeightAngle(celestialAngle, drawDist, seasonalDist);
				if(sha >= B3M_Core.dawnSunAngle) {
					// A dawn found at or before tick 2000 is moved to tick 2000 of that day.
					if(B3M_Core.getTickInDay(end) <= 2000L) {
						return (end - B3M_Core.getTickInDay(end)) + 2000L;
					}
					// step back tick by tick to find the first tick at or above the dawn angle
					for (int x = 1; x < 10; x++) {		
						sunTilt = B3M_Core.getSunTilt(end-x, 0f);				
						drawDist = 100.0D*Math.cos(Math.toRadians(sunTilt));
						seasonalDist = 100.0D*Math.sin(Math.toRadians(sunTilt));
						celestialAngle = B3M_Core.getCelestialAngle(world, end-x, 0f);
						sha = B3M_Core.getSunHeightAngle(celestialAngle, drawDist, seasonalDist);
						if(sha < B3M_Core.dawnSunAngle) {
							return ((end - x) + 1L);
						}
					}
					// None of the previous 9 ticks was below the angle, so return the earliest one
					// checked.
					return (end - 9L);
				}
			}
			// no dawn found: fall back to noon
			return (start - B3M_Core.getTickInDay(start) + 12000L);
		}
		return currTime;
	}

}
