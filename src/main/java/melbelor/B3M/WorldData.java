/*
 * Persists the mod's world-level settings as world saved data under one fixed key, and get looks
 * up the stored instance or creates and registers a new one. Reading copies each present NBT tag
 * into static fields of B3M_Core after clamping it, while writing serializes those same static
 * fields. The instance therefore keeps no settings of its own, and each read overwrites the shared
 * values. A tag that is absent leaves the current static value in place.
 */
package melbelor.B3M;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldSavedData;

public class WorldData extends WorldSavedData {
	private static final String id = "B3M";

	public WorldData() {
		super(id);
	}

	public WorldData(String id) {
		super(id);
	}

	public static WorldData get(World world) {
		WorldData instance = (WorldData) world.func_72943_a(WorldData.class, id);
		if(instance == null) {
			instance = new WorldData();
			world.func_72823_a(id, instance);
		}
		return instance;
	}

	@Override
	public void func_76184_a(NBTTagCompound nbt) {
		if(nbt.func_74764_b("TimeMultiplier")){
			int value = nbt.func_74762_e("TimeMultiplier");
			// A TimeMultiplier above 72 is capped at 72. A negative value is clamped to -20 and
			// turned into a fractional tickScale, so -4 gives 1/4 = 0.25, while values from 0 to
			// 72 are used directly.
			if(value > 72){
				value = 72;
				B3M_Core.tickScale = 72f;
			}else if(value < 0){
				if(value < -20){value = -20;}
				B3M_Core.tickScale = 1f / (value * -1);
			}else{
				B3M_Core.tickScale = value;
			}
			B3M_Core.timeMultiplier = value;
			B3M_Core.timeMultiplierTemp = value;
		}
		if(nbt.func_74764_b("SystemTime")){
			String value = nbt.func_74779_i("SystemTime");
			B3M_Core.systemTime = Settings.parseOption(value, B3M_Core.systemTime);
		}
		if(nbt.func_74764_b("WorldTime")){
			B3M_Core.worldTime = nbt.func_74763_f("WorldTime");
		}
		if(nbt.func_74764_b("VariableSunDeclination")){
			String value = nbt.func_74779_i("VariableSunDeclination");
			B3M_Core.variableSunDeclination = Settings.parseOption(value, B3M_Core.variableSunDeclination);
		}
		if(nbt.func_74764_b("DaylightSaving")){
			String value = nbt.func_74779_i("DaylightSaving");
			B3M_Core.daylightSaving = Settings.parseOption(value, B3M_Core.daylightSaving);
		}
		if(nbt.func_74764_b("SereneSeasonControl")){
			String value = nbt.func_74779_i("SereneSeasonControl");
			B3M_Core.sereneSeasonControl = Settings.parseOption(value, B3M_Core.sereneSeasonControl);
		}
		if(nbt.func_74764_b("StartYear")){
			int value = nbt.func_74762_e("StartYear");
			B3M_Core.startYear = minmax(value, 1, 9500);
		}
		if(nbt.func_74764_b("DawnSunAngle")){
			float value = nbt.func_74760_g("DawnSunAngle");
			B3M_Core.dawnSunAngle = minmax(value, -10f, 10f);
		}
		if(nbt.func_74764_b("SunTilt")){
			float value = nbt.func_74760_g("SunTilt");
			B3M_Core.sunTilt = minmax(value, -23.5f, 23.5f);
		}
		
		if(nbt.func_74764_b("SeasonLength")){
			float value = nbt.func_74760_g("SeasonLength");
			// Clamps the length to between 7 and 91.5 days, then rounds it to the nearest quarter
			// day, so 30.1 becomes round(120.4) = 120, times 0.25, giving 30.0.
			B3M_Core.seasonLength = Math.round(minmax(value, 7f, 91.5f) * 4f) * .25f; // quantize to quarter days
		}
		if(nbt.func_74764_b("Latitude")){
			float value = nbt.func_74760_g("Latitude");
			B3M_Core.latitude = minmax(value, -90f, 90f);
		}
		if(nbt.func_74764_b("LocalOffset")){
			float value = nbt.func_74760_g("LocalOffset");
			B3M_Core.localOffset = minmax(value, -90f, 90f);
		}
	}
	
	@Override
	public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
		nbt.func_74768_a("TimeMultiplier", B3M_Core.timeMultiplier);
		
		nbt.func_74778_a("SystemTime", B3M_Core.systemTime);
		nbt.func_74772_a("WorldTime", B3M_Core.worldTime);
		nbt.func_74778_a("VariableSunDeclination", B3M_Core.variableSunDeclination);
		nbt.func_74778_a("DaylightSaving", B3M_Core.daylightSaving);
		nbt.func_74778_a("SereneSeasonControl", B3M_Core.sereneSeasonControl);
		nbt.func_74768_a("StartYear", B3M_Core.startYear);
		nbt.func_74776_a("DawnSunAngle", B3M_Core.dawnSunAngle);
		nbt.func_74776_a("SunTilt", B3M_Core.sunTilt);
		nbt.func_74776_a("SeasonLength", B3M_Core.seasonLength);
		nbt.func_74776_a("Latitude", B3M_Core.latitude);
		nbt.func_74776_a("LocalOffset", B3M_Core.localOffset);
		return nbt;
	}

	/**
	 * Clamps the value into [min, max]; a NaN fails both comparisons and is returned unchanged.
	 */
	private static float minmax(float i, float min, float max){
		if(i > max){
			i = max;
		}else if(i < min){
			i = min;
		}
		return i;
	}
	
	private static int minmax(int i, int min, int max){
		if(i > max){
			i = max;
		}else if(i < min){
			i = min;
		}
		return i;
	}
}
