/*
 * Reads, normalises and rewrites a plain-text file of "Option: value" lines whose values are
 * copied into static fields of B3M_Core. init picks the config path under the client game
 * directory or the server working directory, then calls loadConfig. loadConfig passes each value
 * through parseOption, one of the two getOption overloads or getDate, then calls saveConfig so the
 * file is rewritten with the clamped, normalised values. Some options are also mirrored into the
 * private *Default fields here, which saveConfig writes out and setDefaults copies back into
 * B3M_Core. The two getDate overloads convert between "d-m-y [h:mm]" start-date text and a tick
 * count.
 */
package melbelor.B3M;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static-only holder (the constructor is private). init must run before loadConfig or saveConfig,
 * because both read configFile, which init sets.
 */
public class Settings {
	
	private static Logger logger = LogManager.getLogger("B3M Settings");
	/**
	 * Only assigned on the client side in init.
	 */
	@SideOnly(Side.CLIENT)
	private static Minecraft mc;
	private static MinecraftServer mcServer;
	/**
	 * Client game directory or server working directory; the config folder is created under it.
	 */
	private static File mcDataDir;
	/**
	 * Target of both loadConfig and saveConfig. Until init sets it, those calls fail and log an
	 * error from their catch blocks.
	 */
	private static File configFile;
	
	// Defaults
	private static int timeMultiplierDefault = 1;
	/**
	 * Despite the names, these fields are overwritten by loadConfig with the values read from the
	 * file. setDefaults copies them back into B3M_Core, and saveConfig writes them out in place of
	 * the B3M_Core fields.
	 */
	private static float dawnSunAngleDefault = 2.5F;
	private static float sunTiltDefault = 0.0F;
	private static float seasonLengthDefault = 91.25F;
	private static float latitudeDefault = 23.5F;
	private static float localOffsetDefault = 0.0F;
	private static String variableSunDeclinationDefault = "yes";
	private static String daylightSavingDefault = "yes";
	private static String sereneSeasonControlDefault = "yes";
	private static String systemTimeDefault = "no";
	private static int startYearDefault = 1;
	/**
	 * Holds start-date text built by getDate(long, boolean). When it is empty, saveConfig writes a
	 * bare "StartDate:" line, and getDate(String, long) later rejects it because it has no '-'.
	 */
	private static String startDateDefault = "";
	
	private Settings() {}
	
	protected static void init(FMLPreInitializationEvent event) {
		// Only the client and server sides set configFile; loadConfig runs in both cases.
		if (event.getSide() == Side.CLIENT) {
			mc = FMLClientHandler.instance().getClient();
			mcDataDir = mc.field_71412_D; // gameDir
			File configFilePath = new File((mcDataDir + "/config/"));
			if(!configFilePath.exists()) {
				// mkdir creates only the last folder, so the game directory must already exist.
				configFilePath.mkdir();
			}
			configFile = new File(mcDataDir, "config/B3M.cfg");
		} else if (event.getSide() == Side.SERVER) {
			mcServer = FMLCommonHandler.instance().getMinecraftServerInstance();
			// A dedicated server takes its data directory from the JVM working directory, not from
			// the server instance.
			mcDataDir = new File(System.getProperty("user.dir"));
			File configFilePath = new File((mcDataDir + "/config/"));
			if(!configFilePath.exists()) {
				configFilePath.mkdir();
			}
			configFile = new File(mcDataDir, "config/B3M.cfg");
		}
		loadConfig();
	}
	
	/**
	 * Restores B3M_Core from the mirrored values that loadConfig last read. Options with no mirror
	 * here keep whatever value they have in B3M_Core.
	 */
	protected static void setDefaults() {
		B3M_Core.timeMultiplier = timeMultiplierDefault;
		B3M_Core.timeMultiplierTemp = timeMultiplierDefault;
		// A negative multiplier becomes a fraction: -4 gives tickScale 1 / 4 = 0.25. Zero or a
		// positive value is used as is, so 0 gives tickScale 0.
		if(B3M_Core.timeMultiplier < 0) {
			B3M_Core.tickScale = 1F / (B3M_Core.timeMultiplier * -1);
		} else {
			B3M_Core.tickScale = B3M_Core.timeMultiplier;
		}
		
		B3M_Core.systemTime = systemTimeDefault;
		B3M_Core.startYear = startYearDefault;
		// Re-parses the stored start-date text. Besides returning ticks, this also resets
		// startYear, and it resets startOnDawn when the text holds a date. Text without a '-'
		// keeps the current startDate and sets startYear to 1.
		B3M_Core.startDate = getDate(startDateDefault, B3M_Core.startDate);
		B3M_Core.dawnSunAngle = dawnSunAngleDefault;
		B3M_Core.sunTilt = sunTiltDefault;
		B3M_Core.seasonLength = seasonLengthDefault;
		B3M_Core.latitude = latitudeDefault;
		B3M_Core.localOffset = localOffsetDefault;
		B3M_Core.variableSunDeclination = variableSunDeclinationDefault;
		B3M_Core.daylightSaving = daylightSavingDefault;
		B3M_Core.sereneSeasonControl = sereneSeasonControlDefault;
	}
	
	public static boolean isModEnabled() {
		return B3M_Core.enabled.equalsIgnoreCase("yes");
	}
	
	/**
	 * Maps an option name, in any case, to its yes/no field in B3M_Core. A name not listed here
	 * returns false.
	 */
	public static boolean isEnabled(String option) {
		if(option.equalsIgnoreCase("enabled")) {
			return B3M_Core.enabled.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("variableSunDeclination")) {
			return B3M_Core.variableSunDeclination.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("daylightSaving")) {
			return B3M_Core.daylightSaving.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("startOnDawn")) {
			return B3M_Core.startOnDawn.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("systemTime")) {
			return B3M_Core.systemTime.equalsIgnoreCase("yes");
		}
		
		if(option.equalsIgnoreCase("roundCelestials")) {
			return B3M_Core.roundCelestials.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("tintCelestials")) {
			return B3M_Core.tintCelestials.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("hideSunTexture")) {
			return B3M_Core.hideSunTexture.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("moonLight")) {
			return B3M_Core.moonLight.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("darkerNights")) {
			return B3M_Core.darkerNights.equalsIgnoreCase("yes");
		}
		
		if(option.equalsIgnoreCase("doesGuiPauseGame")) {
			return B3M_Core.doesGuiPauseGame.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("showClock")) {
			return B3M_Core.showClock.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("showDay")) {
			return B3M_Core.showDay.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("showDayOfYear")) {
			return B3M_Core.showDayOfYear.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("showDate")) {
			return B3M_Core.showDate.equalsIgnoreCase("yes");
		}
		if(option.equalsIgnoreCase("showTimeLabel")) {
			return B3M_Core.showTimeLabel.equalsIgnoreCase("yes");
		}
		return false;
	}
	
	/*
	### Reads a config file ###
	*/
	protected static void loadConfig() {
		// The outer try covers opening and reading the file. A failure inside a single line is
		// caught by the inner try further down, so the remaining lines are still read.
		try {
			// With no file yet, one is written from the current values and nothing is read.
			if (!configFile.exists()) {
				saveConfig();
				return;
			}
			
			String entry = "";
			String option;
			String[] value;
			BufferedReader file = new BufferedReader(new FileReader(configFile));
			
			while((entry = file.readLine()) != null) {
				try {
					// Skips whole-line comments, blank lines and lines without a ':'. A trailing
					// "#..." is cut off afterwards. If the only ':' was inside that comment,
					// indexOf returns -1 and substring throws; the inner catch logs the line and
					// skips it.
					if (!entry.startsWith("#") && entry.length() != 0 && entry.contains(":")) {
						if (entry.contains("#")) {
							entry = entry.substring(0, entry.indexOf("#")).trim();
						}
						
						option = entry.substring(0, entry.indexOf(":")).trim();
						// Everything after the first ':' is split again on ':' and only value[0]
						// is used, except by StartDate, whose time has a ':' of its own. An empty
						// value gives one empty string, which the parsers reject, leaving the
						// previous value in place.
						value = entry.substring(entry.indexOf(":") + 1).trim().split(":");
						
						for (int i = 0; i < value.length; i++) {
							value[i] = value[i].trim();
						}
						
						//### GUI Display ###
						if(option.equalsIgnoreCase("ShowClock")) {
							// An unrecognised word such as "maybe" makes parseOption return the
							// previous value, so a bad entry leaves the setting unchanged.
							B3M_Core.showClock = parseOption(value[0], B3M_Core.showClock);
						} else if(option.equalsIgnoreCase("ShowDay")) {
							B3M_Core.showDay = parseOption(value[0], B3M_Core.showDay);
						} else if(option.equalsIgnoreCase("ShowDayOfYear")) {
							B3M_Core.showDayOfYear = parseOption(value[0], B3M_Core.showDayOfYear);
						} else if(option.equalsIgnoreCase("ShowDate")) {
							B3M_Core.showDate = parseOption(value[0], B3M_Core.showDate);
						} else if(option.equalsIgnoreCase("ShowTimeLabel")) {
							B3M_Core.showTimeLabel = parseOption(value[0], B3M_Core.showTimeLabel);
						
						//### Date & Time ###
						} else if(option.equalsIgnoreCase("TimeMultiplier")) {
							// Integer.parseInt is called directly here, so text such as "1.5"
							// throws. The inner catch logs the line and leaves the old multiplier.
							// Otherwise the value is clamped to [-20, 72]: "100" becomes 72 with
							// tickScale 72, and "-4" gives tickScale 0.25.
							timeMultiplierDefault = Integer.parseInt(value[0]);
							if( timeMultiplierDefault > 72) {
								timeMultiplierDefault = 72;
								B3M_Core.tickScale = 72F;
							} else if(timeMultiplierDefault < 0) {
								if(timeMultiplierDefault < -20) {
									timeMultiplierDefault = -20;
								}
								B3M_Core.tickScale = 1F / (timeMultiplierDefault * -1);
							} else {
								B3M_Core.tickScale = timeMultiplierDefault;
							}
							// Both the live and the temporary multiplier start equal to the value
							// read.
							B3M_Core.timeMultiplier = timeMultiplierDefault;
							B3M_Core.timeMultiplierTemp = timeMultiplierDefault;
						} else if(option.equalsIgnoreCase("SereneSeasonControl")) {
							// The parsed value also goes into the mirror field, so saveConfig and
							// setDefaults see it. The same pairing is used for the other options
							// that write a *Default field.
							sereneSeasonControlDefault = parseOption(value[0], B3M_Core.sereneSeasonControl);
							B3M_Core.sereneSeasonControl = sereneSeasonControlDefault;
						
						//### Clock GUI ###
						} else if(option.equalsIgnoreCase("F3Mode")) {
							// The integer getOption clamps out-of-range numbers to the nearest
							// bound instead of rejecting them: "5" becomes 2 here.
							B3M_Core.f3Mode = getOption(value[0], 0, 2, B3M_Core.f3Mode);
						} else if(option.equalsIgnoreCase("HideSeed")) {
							B3M_Core.hideSeed = parseOption(value[0], B3M_Core.hideSeed);
						} else if(option.equalsIgnoreCase("HPos")) {
							B3M_Core.horizontalPixel = getOption(value[0], -64, 4096, B3M_Core.horizontalPixel);
						} else if(option.equalsIgnoreCase("VPos")) {
							B3M_Core.verticalPixel = getOption(value[0], -64, 2304, B3M_Core.verticalPixel);
						} else if(option.equalsIgnoreCase("TextSize")) {
							B3M_Core.textSize = getOption(value[0], 1, 2, B3M_Core.textSize);
						} else if(option.equalsIgnoreCase("DoesGuiPauseGame")) {
							B3M_Core.doesGuiPauseGame = parseOption(value[0], B3M_Core.doesGuiPauseGame);
						
						//### Date & Time ###
						} else if(option.equalsIgnoreCase("SystemTime")) {
							systemTimeDefault = parseOption(value[0], B3M_Core.systemTime);
							B3M_Core.systemTime = systemTimeDefault;
						} else if(option.equalsIgnoreCase("SyncInterval")) {
							// The clamped range is 0 to 3600; "-1" becomes 0.
							B3M_Core.syncInterval = getOption(value[0], 0, 3600, B3M_Core.syncInterval);
						} else if(option.equalsIgnoreCase("StartOnDawn")) {
							B3M_Core.startOnDawn = parseOption(value[0], B3M_Core.startOnDawn);
						} else if(option.equalsIgnoreCase("DawnSunAngle")) {
							B3M_Core.dawnSunAngle = getOption(value[0], -10F, 10F, B3M_Core.dawnSunAngle);
							dawnSunAngleDefault = B3M_Core.dawnSunAngle;
						} else if(option.equalsIgnoreCase("StartDate")) {
							// Receives the whole text after the first ':' rather than value[0], so
							// "1-3-5 6:30" keeps its time. getDate also sets startYear,
							// startOnDawn and startDateDefault. Because of this, whichever of the
							// StartDate and StartOnDawn lines comes later in the file decides
							// startOnDawn.
							B3M_Core.startDate = getDate(entry.substring(entry.indexOf(":") + 1).trim(), B3M_Core.startDate);
						} else if(option.equalsIgnoreCase("DaylightSaving")) {
							daylightSavingDefault = parseOption(value[0], B3M_Core.daylightSaving);
							B3M_Core.daylightSaving = daylightSavingDefault;
						} else if(option.equalsIgnoreCase("VariableSunDeclination")) {
							variableSunDeclinationDefault = parseOption(value[0], B3M_Core.variableSunDeclination);
							B3M_Core.variableSunDeclination = variableSunDeclinationDefault;
						} else if(option.equalsIgnoreCase("SunTilt")) {
							B3M_Core.sunTilt = getOption(value[0], -23.5F, 23.5F, B3M_Core.sunTilt); // Earth: 23.5 degrees
							sunTiltDefault = B3M_Core.sunTilt;
						} else if(option.equalsIgnoreCase("SeasonLength")) {
							// The value is clamped to [7, 91.5] and then snapped to the nearest
							// quarter: 30.1 × 4 = 120.4, rounded to 120, times 0.25 gives 30.0.
							// 100 clamps to 91.5.
							B3M_Core.seasonLength = (Math.round(getOption(value[0], 7F, 91.5F, B3M_Core.seasonLength) * 4F) * 0.25F); // Earth: 91.25 days, rounded to quarter days
							seasonLengthDefault = B3M_Core.seasonLength;
						
						//### Skies ###
						} else if(option.equalsIgnoreCase("RoundCelestials")) {
							B3M_Core.roundCelestials = parseOption(value[0], B3M_Core.roundCelestials);
						} else if(option.equalsIgnoreCase("TintedCelestials")) {
							B3M_Core.tintCelestials = parseOption(value[0], B3M_Core.tintCelestials);
						} else if(option.equalsIgnoreCase("HideSunTextureWithShader")) {
							B3M_Core.hideSunTexture = parseOption(value[0], B3M_Core.hideSunTexture);
						} else if(option.equalsIgnoreCase("SunSize")) {
							B3M_Core.sunSize = getOption(value[0], 7.5F, 40F, B3M_Core.sunSize);
						} else if(option.equalsIgnoreCase("MoonSize")) {
							B3M_Core.moonSize = getOption(value[0], 7.5F, 40F, B3M_Core.moonSize);
						} else if(option.equalsIgnoreCase("SunTexture")) {
							B3M_Core.sunTexture = getOption(value[0], 1, 2, B3M_Core.sunTexture);
						} else if(option.equalsIgnoreCase("MoonTexture")) {
							B3M_Core.moonTexture = getOption(value[0], 1, 2, B3M_Core.moonTexture);
						} else if(option.equalsIgnoreCase("Moonlight")) {
							B3M_Core.moonLight = parseOption(value[0], B3M_Core.moonLight);
						} else if(option.equalsIgnoreCase("DarkerNights")) {
							B3M_Core.darkerNights = parseOption(value[0], B3M_Core.darkerNights);
						} else if(option.equalsIgnoreCase("ScalingSunSize")) {
							B3M_Core.scalingSunSize = parseOption(value[0], B3M_Core.scalingSunSize);
						} else if(option.equalsIgnoreCase("ModifySunBrightness")) {
							B3M_Core.modifySunBrightness = parseOption(value[0], B3M_Core.modifySunBrightness);
						} else if(option.equalsIgnoreCase("ModifyStarBrightness")) {
							B3M_Core.modifyStarBrightness = parseOption(value[0], B3M_Core.modifyStarBrightness);
						
						} else if(option.equalsIgnoreCase("ResetWeatherAfterSleep")) {
							B3M_Core.resetWeatherAfterSleep = parseOption(value[0], B3M_Core.resetWeatherAfterSleep);
							
						//### Shaders ###
						} else if(option.equalsIgnoreCase("StarSize")) {
							B3M_Core.starSize = getOption(value[0], 0F, 1F, B3M_Core.starSize);
						} else if(option.equalsIgnoreCase("SkyColorMod")) {
							B3M_Core.skyColorMod = getOption(value[0], 0F, 1F, B3M_Core.skyColorMod);
						} else if(option.equalsIgnoreCase("FogColorMod")) {
							B3M_Core.fogColorMod = getOption(value[0], 0F, 1F, B3M_Core.fogColorMod);
						} else if(option.equalsIgnoreCase("SunBrightnessFactor")) {
							B3M_Core.sunBrightnessFactor = getOption(value[0], 0F, 1F, B3M_Core.sunBrightnessFactor);
						} else if(option.equalsIgnoreCase("SunBrightness")) {
							B3M_Core.sunBrightnessMod = getOption(value[0], 0F, 1F, B3M_Core.sunBrightnessMod);
						} else if(option.equalsIgnoreCase("MoonBrightness")) {
							B3M_Core.moonBrightnessMod = getOption(value[0], 0F, 1F, B3M_Core.moonBrightnessMod);
						} else if(option.equalsIgnoreCase("NightBrightness")) {
							B3M_Core.nightBrightnessMod = getOption(value[0], 0F, 1F, B3M_Core.nightBrightnessMod);
						} else if(option.equalsIgnoreCase("StarBrightness")) {
							B3M_Core.starBrightnessMod = getOption(value[0], 0F, 1F, B3M_Core.starBrightnessMod);
						} else if(option.equalsIgnoreCase("StarBrightness2")) {
							B3M_Core.starBrightnessMod2 = getOption(value[0], 0F, 1F, B3M_Core.starBrightnessMod2);
						} else if(option.equalsIgnoreCase("UpdateLightmap1")) {
							B3M_Core.updateLightmap1R = getOption(value[0], 0F, 1F, B3M_Core.updateLightmap1R);
							// The left weight is always the complement of the right one: 0.3 gives
							// a left weight of 0.7.
							B3M_Core.updateLightmap1L = 1F - B3M_Core.updateLightmap1R;
						} else if(option.equalsIgnoreCase("UpdateLightmap2")) {
							B3M_Core.updateLightmap2R = getOption(value[0], 0F, 1F, B3M_Core.updateLightmap2R);
							B3M_Core.updateLightmap2L = 1F - B3M_Core.updateLightmap2R;
						} else if(option.equalsIgnoreCase("ColorsSunriseSunsetMod")) {
							B3M_Core.colorsSunriseSunsetMod = getOption(value[0], 0F, 1F, B3M_Core.colorsSunriseSunsetMod);
						} else if(option.equalsIgnoreCase("CloudBrightnessMod")) {
							B3M_Core.cloudBrightnessMod = getOption(value[0], 0F, 1F, B3M_Core.cloudBrightnessMod);
						} else if(option.equalsIgnoreCase("CloudBrightnessModNight")) {
							// Only the first entry is read from the file. The second copies it,
							// and the third is 1.5 times it, capped at 1: 0.4 gives 0.6, while 0.8
							// gives 1.2, capped to 1.0.
							B3M_Core.cloudBrightnessMod2[0] = getOption(value[0], 0F, 1F, B3M_Core.cloudBrightnessMod2[0]);
							B3M_Core.cloudBrightnessMod2[1] = B3M_Core.cloudBrightnessMod2[0];
							B3M_Core.cloudBrightnessMod2[2] = B3M_Core.cloudBrightnessMod2[0] * 1.5F;
							if(B3M_Core.cloudBrightnessMod2[2] > 1F) {
								B3M_Core.cloudBrightnessMod2[2] = 1F;
							}
						} else if(option.equalsIgnoreCase("FogColorModNight")) {
							// Same three-entry derivation as CloudBrightnessModNight: 0.01 gives
							// 0.01, 0.01, 0.015.
							B3M_Core.fogColorModNight[0] = getOption(value[0], 0F, 1F, B3M_Core.fogColorModNight[0]);
							B3M_Core.fogColorModNight[1] = B3M_Core.fogColorModNight[0];
							B3M_Core.fogColorModNight[2] = B3M_Core.fogColorModNight[0] * 1.5F;
							if(B3M_Core.fogColorModNight[2] > 1F) {
								B3M_Core.fogColorModNight[2] = 1F;
							}
						} else if(option.equalsIgnoreCase("Latitude")) {
							B3M_Core.latitude = getOption(value[0], -90F, 90F, B3M_Core.latitude);
							latitudeDefault = B3M_Core.latitude;
						} else if(option.equalsIgnoreCase("LocalOffset")) {
							B3M_Core.localOffset = getOption(value[0], -90F, 90F, B3M_Core.localOffset);
							localOffsetDefault = B3M_Core.localOffset;
							
						//### Weather ###
						} else if(option.equalsIgnoreCase("ThunderDurationRange")) {
							// Each of the four entries of this array comes from its own option: 0
							// is the duration range, 1 the duration minimum (at least 200), 2 the
							// wait range and 3 the wait minimum (at least 200). rainDurationRange
							// below uses the same layout.
							B3M_Core.thunderDurationRange[0] = getOption(value[0], 0, 72000, B3M_Core.thunderDurationRange[0]);
						} else if(option.equalsIgnoreCase("ThunderDurationMin")) {
							B3M_Core.thunderDurationRange[1] = getOption(value[0], 200, 72000, B3M_Core.thunderDurationRange[1]);
						} else if(option.equalsIgnoreCase("ThunderWaitRange")) {
							B3M_Core.thunderDurationRange[2] = getOption(value[0], 0, 360000, B3M_Core.thunderDurationRange[2]);
						} else if(option.equalsIgnoreCase("ThunderWaitMin")) {
							B3M_Core.thunderDurationRange[3] = getOption(value[0], 200, 360000, B3M_Core.thunderDurationRange[3]);
						} else if(option.equalsIgnoreCase("RainDurationRange")) {
							B3M_Core.rainDurationRange[0] = getOption(value[0], 0, 72000, B3M_Core.rainDurationRange[0]);
						} else if(option.equalsIgnoreCase("RainDurationMin")) {
							B3M_Core.rainDurationRange[1] = getOption(value[0], 200, 72000, B3M_Core.rainDurationRange[1]);
						} else if(option.equalsIgnoreCase("RainWaitRange")) {
							B3M_Core.rainDurationRange[2] = getOption(value[0], 0, 360000, B3M_Core.rainDurationRange[2]);
						} else if(option.equalsIgnoreCase("RainWaitMin")) {
							B3M_Core.rainDurationRange[3] = getOption(value[0], 200, 360000, B3M_Core.rainDurationRange[3]);
						}
					}
				} catch(Exception e) {
					// A line that throws is logged with its text and skipped. Any field it had not
					// yet set keeps its earlier value.
					logger.error("Error reading option: " + entry);
					e.printStackTrace();
				}
			}
			file.close();
			
			// Rewrites the file at once from the parsed values. Out-of-range numbers reappear
			// clamped, and lines with unknown options or user comments are not carried over.
			saveConfig();
		} catch(Exception e) {
			// Errors from opening or reading the file end the load here. Values already applied
			// stay in place, and saveConfig is not called.
			logger.error("Failed to load config");
			e.printStackTrace();
		}
	}
	
	/*
	### Saves a config file with current settings ###
	*/
	protected static void saveConfig() {
		// Writes only when the effective side matches the physical side. On a client this skips
		// calls made from the integrated server's thread, so only one side writes the shared file.
		if (FMLCommonHandler.instance().getEffectiveSide() != FMLCommonHandler.instance().getSide()) {
			return;
		}
		
		try {
			// FileOutputStream truncates the existing file, so every save replaces the whole
			// contents.
			OutputStreamWriter file = new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8");
			
			// The header lines start with '#', so loadConfig skips them when reading.
			file.write("# " + ModInfo.modName + " " + ModInfo.modVersion);
			file.write("\n# " + new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss z").format(new Date()));
			file.write("\n");
			// For the mirrored options, the *Default fields are written rather than B3M_Core, so a
			// later change made only to B3M_Core is not saved by this call.
			file.write("\nTimeMultiplier: " + timeMultiplierDefault);
			file.write("\nSystemTime: " + systemTimeDefault);
			file.write("\nSyncInterval: " + B3M_Core.syncInterval);
			file.write("\nStartDate: " + startDateDefault);
			file.write("\nLatitude: " + latitudeDefault);
			file.write("\nLocalOffset: " + localOffsetDefault);
			file.write("\nVariableSunDeclination: " + variableSunDeclinationDefault);
			// Options whose value equals the literal compared here are left out of the file. On
			// the next load they are absent, and the B3M_Core field keeps the value it already
			// had.
			if(sunTiltDefault != 0F) {
				file.write("\nSunTilt: " + sunTiltDefault);
			}
			if(seasonLengthDefault != 91.25F) {
				file.write("\nSeasonLength: " + seasonLengthDefault);
			}
			file.write("\nSereneSeasonControl: " + sereneSeasonControlDefault);
			file.write("\nDaylightSaving: " + daylightSavingDefault);
			file.write("\nDawnSunAngle: " + dawnSunAngleDefault);
			file.write("\nStartOnDawn: " + B3M_Core.startOnDawn);
			file.write("\n");
			file.write("\nRoundCelestials: " + B3M_Core.roundCelestials);
			if(!B3M_Core.tintCelestials.equalsIgnoreCase("yes")) {
				file.write("\nTintedCelestials: " + B3M_Core.tintCelestials);
			}
			file.write("\nHideSunTextureWithShader: " + B3M_Core.hideSunTexture);
			file.write("\nSunSize: " + B3M_Core.sunSize);
			file.write("\nMoonSize: " + B3M_Core.moonSize);
			if(B3M_Core.sunTexture != 1) {
				file.write("\nSunTexture: " + B3M_Core.sunTexture);
			}
			if(B3M_Core.moonTexture != 1) {
				file.write("\nMoonTexture: " + B3M_Core.moonTexture);
			}
			file.write("\nMoonlight: " + B3M_Core.moonLight);
			file.write("\nDarkerNights: " + B3M_Core.darkerNights);
			if(!B3M_Core.scalingSunSize.equalsIgnoreCase("yes")) {
				file.write("\nScalingSunSize: " + B3M_Core.scalingSunSize);
			}
			if(!B3M_Core.modifySunBrightness.equalsIgnoreCase("yes")) {
				file.write("\nModifySunBrightness: " + B3M_Core.modifySunBrightness);
			}
			if(!B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes")) {
				file.write("\nModifyStarBrightness: " + B3M_Core.modifyStarBrightness);
			}
			if(!B3M_Core.resetWeatherAfterSleep.equalsIgnoreCase("no")) {
				file.write("\nResetWeatherAfterSleep: " + B3M_Core.resetWeatherAfterSleep);
			}
			// Float fields are compared exactly against float literals. A value that was read back
			// as "0.05" parses to the same float as 0.05F, so it stays omitted.
			if(B3M_Core.starSize != 0.05F) {
				file.write("\nStarSize: " + B3M_Core.starSize);
			}
			if(B3M_Core.skyColorMod != 0.75F) {
				file.write("\nSkyColorMod: " + B3M_Core.skyColorMod);
			}
			if(B3M_Core.fogColorMod != 0.75F) {
				file.write("\nFogColorMod: " + B3M_Core.fogColorMod);
			}
			if(B3M_Core.sunBrightnessFactor != 0.5F) {
				file.write("\nSunBrightnessFactor: " + B3M_Core.sunBrightnessFactor);
			}
			if(B3M_Core.sunBrightnessMod != 0.75F) {
				file.write("\nSunBrightness: " + B3M_Core.sunBrightnessMod);
			}
			if(B3M_Core.moonBrightnessMod != 0.05F) {
				file.write("\nMoonBrightness: " + B3M_Core.moonBrightnessMod);
			}
			if(B3M_Core.nightBrightnessMod != 0.05F) {
				file.write("\nNightBrightness: " + B3M_Core.nightBrightnessMod);
			}
			if(B3M_Core.starBrightnessMod != 0.5F) {
				file.write("\nStarBrightness: " + B3M_Core.starBrightnessMod);
			}
			if(B3M_Core.starBrightnessMod2 != 0.8F) {
				file.write("\nStarBrightness2: " + B3M_Core.starBrightnessMod2);
			}
			if(B3M_Core.updateLightmap1R != 0F) {
				file.write("\nUpdateLightmap1: " + B3M_Core.updateLightmap1R);
			}
			if(B3M_Core.updateLightmap2R != 0F) {
				file.write("\nUpdateLightmap2: " + B3M_Core.updateLightmap2R);
			}
			if(B3M_Core.colorsSunriseSunsetMod != 0.2F) {
				file.write("\nColorsSunriseSunsetMod: " + B3M_Core.colorsSunriseSunsetMod);
			}
			if(B3M_Core.cloudBrightnessMod != 0.7F) {
				file.write("\nCloudBrightnessMod: " + B3M_Core.cloudBrightnessMod);
			}
			if(B3M_Core.cloudBrightnessMod2[0] != 0.02F) {
				file.write("\nCloudBrightnessModNight: " + B3M_Core.cloudBrightnessMod2[0]);
			}
			if(B3M_Core.fogColorModNight[0] != 0.01F) {
				file.write("\nFogColorModNight: " + B3M_Core.fogColorModNight[0]);
			}
			// The weather arrays are compared element by element with the default arrays in
			// B3M_Core; only entries that differ are written.
			if(B3M_Core.thunderDurationRange[0] != B3M_Core.thunderDurationRangeDefault[0]) {
				file.write("\nThunderDurationRange: " + B3M_Core.thunderDurationRange[0]);
			}
			if(B3M_Core.thunderDurationRange[1] != B3M_Core.thunderDurationRangeDefault[1]) {
				file.write("\nThunderDurationMin: " + B3M_Core.thunderDurationRange[1]);
			}
			if(B3M_Core.thunderDurationRange[2] != B3M_Core.thunderDurationRangeDefault[2]) {
				file.write("\nThunderWaitRange: " + B3M_Core.thunderDurationRange[2]);
			}
			if(B3M_Core.thunderDurationRange[3] != B3M_Core.thunderDurationRangeDefault[3]) {
				file.write("\nThunderWaitMin: " + B3M_Core.thunderDurationRange[3]);
			}
			if(B3M_Core.rainDurationRange[0] != B3M_Core.rainDurationRangeDefault[0]) {
				file.write("\nRainDurationRange: " + B3M_Core.rainDurationRange[0]);
			}
			if(B3M_Core.rainDurationRange[1] != B3M_Core.rainDurationRangeDefault[1]) {
				file.write("\nRainDurationMin: " + B3M_Core.rainDurationRange[1]);
			}
			if(B3M_Core.rainDurationRange[2] != B3M_Core.rainDurationRangeDefault[2]) {
				file.write("\nRainWaitRange: " + B3M_Core.rainDurationRange[2]);
			}
			if(B3M_Core.rainDurationRange[3] != B3M_Core.rainDurationRangeDefault[3]) {
				file.write("\nRainWaitMin: " + B3M_Core.rainDurationRange[3]);
			}
			// The clock-display options are written only when running on the client, so a file
			// saved by a dedicated server has no such lines.
			if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
				file.write("\n");
				file.write("\nShowClock: " + B3M_Core.showClock);
				file.write("\nShowDay: " + B3M_Core.showDay);
				file.write("\nShowDayOfYear: " + B3M_Core.showDayOfYear);
				file.write("\nShowDate: " + B3M_Core.showDate);
				file.write("\nShowTimeLabel: " + B3M_Core.showTimeLabel);
				file.write("\nHPos: " + B3M_Core.horizontalPixel);
				file.write("\nVPos: " + B3M_Core.verticalPixel);
				file.write("\nTextSize: " + B3M_Core.textSize);
				file.write("\nDoesGuiPauseGame: " + B3M_Core.doesGuiPauseGame);
				file.write("\nF3Mode: " + B3M_Core.f3Mode);
				file.write("\nHideSeed: " + B3M_Core.hideSeed);
				file.write("\n");
			}
			
			file.close();
		} catch(Exception e) {
			logger.error("Failed to save config");
			e.printStackTrace();
		}
	}
	
	/*
	### Parse "yes" or "no" ###
	*/
	protected static String parseOption(String value, String defaultValue) {
		// "yes" and "no" in any case are returned in lowercase. "y", "1", "on" and "true" map to
		// "yes", and "n", "0", "off" and "false" map to "no". Any other text, or null, returns
		// defaultValue unchanged: "TRUE" gives "yes", and "maybe" gives defaultValue.
		if(value != null) {
			if(value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("no")) {
				return value.toLowerCase();
			} else if(value.equalsIgnoreCase("y") || value.equalsIgnoreCase("1") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true")) {
				return "yes";
			} else if(value.equalsIgnoreCase("n") || value.equalsIgnoreCase("0") || value.equalsIgnoreCase("off") || value.equalsIgnoreCase("false")) {
				return "no";
			}
		}
		return defaultValue;
	}
	
	/*
	### Parse Float options ###
	*/
	protected static float getOption(String value, float min, float max, float defaultValue) {
		// Parses the text and clamps the result to [min, max]: "50" with bounds 7.5 and 40 returns
		// 40. Null or non-numeric text is logged and returns defaultValue.
		try {
			float v = Float.parseFloat(value);
			if(v > max) {
				v = max;
			} else if(v < min) {
				v = min;
			}
			return v;
		} catch(NumberFormatException e) {
			logger.error("Error reading option: " + e);
		} catch(NullPointerException e) {
			logger.error("Error reading option: " + e);
		}
		return defaultValue;
	}
	
	/*
	### Parse Integer options ###
	*/
	protected static int getOption(String value, int min, int max, int defaultValue) {
		// Integer.parseInt accepts only whole numbers, so "1.5" is logged and returns
		// defaultValue. Other numbers are clamped like the float version: "-100" with bounds -64
		// and 4096 returns -64.
		try {
			int v = Integer.parseInt(value);
			if(v > max) {
				v = max;
			} else if(v < min) {
				v = min;
			}
			return v;
		} catch(NumberFormatException e) {
			logger.error("Error reading option: " + e);
		} catch(NullPointerException e) {
			logger.error("Error reading option: " + e);
		}
		return defaultValue;
	}
	
	/*
	### Parse user date ###
	accepts the following formats:
	(day)-(month)-(year)
	(day)-(month)-(year) (hour):(minute)
	Returns a long time value to be used
	*/
	protected static long getDate(String value, long defaultValue) {
		// Text without a '-' (including empty text) only resets startYear to 1 and returns
		// defaultValue. startOnDawn and startDateDefault are left as they were.
		if(!value.contains("-")) {
			B3M_Core.startYear = 1;
			return defaultValue;
		}
		
		// The text is split on single spaces. "1-1-1  6:00" with two spaces gives three pieces, so
		// the time check further down is skipped.
		String[] values = value.trim().split(" ");
		String[] parts = values[0].split("-");
		
		boolean overrideDawn = false; // startOnDawn overridden by start date
		int d = 1, m = 1, y = 1;
		
		// process day, month and year of start date
		try {
			// Fewer than three date pieces throws ArrayIndexOutOfBoundsException and returns
			// defaultValue before startYear is set. Non-numeric pieces instead fall back to 1-1-1
			// and continue.
			d = Integer.parseInt(parts[0]);
			m = Integer.parseInt(parts[1]);
			y = Integer.parseInt(parts[2]);
			
			// The year is clamped to 1..9500; only it is range-checked, because day and month pass
			// through the lenient Calendar below.
			if(y < 1) {
				y = 1;
			} else if(y > 9500) {
				y = 9500;
			}
		} catch(NumberFormatException e) {
			logger.error("Exception in 'StartDate' option: " + e);
			d = 1;
			m = 1;
			y = 1;
		} catch(NullPointerException e) {
			logger.error("Exception in 'StartDate' option: " + e);
			d = 1;
			m = 1;
			y = 1;
		} catch(ArrayIndexOutOfBoundsException e) {
			logger.error("Exception in 'StartDate' option: " + e);
			return defaultValue;
		}
		
		B3M_Core.startYear = y;
		
		int hr = 0, mn = 0;
		
		// process hour and minute of start date
		if(values.length == 2 && values[1].contains(":")) {
			parts = values[1].split(":");
			try {
				hr = Integer.parseInt(parts[0]);
				mn = Integer.parseInt(parts[1]);
				overrideDawn = true;
			} catch(NumberFormatException e) {
				logger.error("Exception in 'StartDate' option: " + e);
				hr = 0;
				mn = 0;
			} catch(NullPointerException e) {
				logger.error("Exception in 'StartDate' option: " + e);
				hr = 0;
				mn = 0;
			} catch(ArrayIndexOutOfBoundsException e) {
				logger.error("Exception in 'StartDate' option: " + e);
				hr = 0;
				mn = 0;
			}
		}
		
		// get start day of year
		Calendar date = Calendar.getInstance();
		// MONTH is 0-based, hence m-1. Calendar.getInstance is lenient by default, so 31-2 rolls
		// over into early March.
		date.set(Calendar.DAY_OF_MONTH, d);
		date.set(Calendar.MONTH, m-1);
		// The calendar year is fixed at 2014, which has 365 days, so 29-2 rolls into 1 March. The
		// user's year is kept separately in startYear.
		date.set(Calendar.YEAR, 2014);
		
		// DAY_OF_YEAR is 1-based. 1-3 gives day 60, so ticks = 59 × 24000 = 1,416,000.
		long ticks = date.get(Calendar.DAY_OF_YEAR);
		ticks = Math.round(ticks * 24000L - 24000L); // ticks at the start of that day
		
		if(overrideDawn) {
			// The 6000 offset makes 6:00 equal to 0 ticks into the day. For 6:30, 23400 s / 3.6 =
			// 6500, minus 6000 gives 500. 0:00 gives -6000.
			ticks += Math.round((hr * 3600 + mn * 60)/3.6) - 6000L; // seconds to ticks: 24000 / (24*60*60)
		}
		
		// times before dawn of the first day wrap into the previous year
		if(ticks < 0L) {
			if(y > 1) {
				ticks += 8760000L; // 365 * 24000
			} else {
				ticks = 0L;
				overrideDawn = false;
			}
		}
		
		// The stored text is rebuilt from the ticks, so it is saved in normalised form. "31-2-3"
		// becomes day 62, 1,464,000 ticks, and is written as "3-3-0003".
		startDateDefault = getDate(ticks, overrideDawn);
		// An explicit time disables starting at dawn. Without one, startOnDawn is switched on.
		B3M_Core.startOnDawn = !overrideDawn ? "yes" : "no";
		return ticks;
	}
	
	/*
	### Get user date ###
	Returns a string value that can be used for "StartDate" option
	*/
	protected static String getDate(long value, boolean addTime) {
		// Negative tick values are treated as 0, which is 1 January at 6:00.
		if(value < 0L) {
			value = 0L;
		}
		
		// find day of year since TOTAL_TIME is +6000
		int d = (int)((value+6000L)/24000L) % 365;
		// The year comes from B3M_Core.startYear, not from the ticks, so startYear must already be
		// set when this is called.
		int y = B3M_Core.startYear;
		
		Calendar date = Calendar.getInstance();
		date.set(Calendar.YEAR, 2014);
		date.set(Calendar.DAY_OF_YEAR, d +1);
		
		// The hour is computed from the same shifted value: 500 ticks give 6500 % 24000 / 1000 =
		// 6.
		int h = (int) ((value+6000L) % 24000L / 1000L);
		// Each tick-hour is 1000 ticks, so the remainder scales to minutes: 500 gives 500 × 60 /
		// 1000 = 30, which with the hour above reads 6:30.
		int m = Math.round((value % 1000L) * 60L / 1000F);
		
		if(addTime) {
			// The year is zero-padded to four digits, giving text such as "1-3-0005 6:30". The
			// String overload of getDate reads this text back, so its format must stay in step
			// with that parser.
			return String.format("%s%04d %d:%02d", (new SimpleDateFormat("d-M-")).format(date.getTime()), y, h, m);
		}
		return String.format("%s%04d", (new SimpleDateFormat("d-M-")).format(date.getTime()), y);
	}
	
	/*
	### Checks if a Start Date is override startOnDawn option?
	*/
	protected static boolean shouldOverrideDawn() {
		// Returns true only when the stored start-date text contains a time. getDate(long,
		// boolean) adds one only when an explicit time was given, so this matches startOnDawn
		// being set to "no" by getDate.
		if(startDateDefault.equals("")) {
			return false;
		} else if(startDateDefault.contains(":")) {
			return true;
		}
		return false;
	}
}
