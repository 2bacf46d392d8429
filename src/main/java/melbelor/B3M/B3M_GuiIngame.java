/*
 * Draws a clock and date overlay on the game screen, and rewrites the debug text lists before
 * drawing them itself. renderGameOverlay is the only entry point. On the non-cancelable ALL event
 * it calls getHudData to fill the shared static time fields, then showHUD to draw them. On the
 * cancelable TEXT event it edits the left list (facing, light and difficulty lines, plus the lines
 * from addLeftText) and adds a version line to the right list. It then cancels the event and draws
 * both lists under a pushed GL matrix, which is popped when the non-cancelable TEXT event arrives.
 */
package melbelor.B3M;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/** 
 * A kind of mod support module to make the debug HUD display more appropriate date/time/season information.
 *  
 * Its functions are divided into two sub-sections with each controlling the left and right sides of the F3 debug HUD.
 * 
 */
@SideOnly(Side.CLIENT)
public class B3M_GuiIngame
{
	/**
	 * Static, so the constructor argument is shared by every instance and by the static helpers,
	 * and it must be set before any event is handled.
	 */
	private static Minecraft mc;
	/**
	 * world, worldTime and the current* fields are written by getHudData and read by showHUD
	 * within the same ALL event; addLeftText uses its own local worldTime instead.
	 */
	private static World world;
	private static long worldTime;
	/**
	 * Never reassigned in this class, so every celestial value shown in f3Mode 2 is computed at
	 * partial tick 0.
	 */
	private static float partialTicks = 0.0F;
	private static String currentTime, currentDate;
	private static int currentHours, currentMins, currentDay;
	/**
	 * Set in renderGameOverlay just before showHUD reads it; the TEXT branch builds its own local
	 * instead.
	 */
	private static ScaledResolution scaledResolution;
	
	/**
	 * Writes the static mc, so constructing another instance replaces the reference for all
	 * instances.
	 */
	public B3M_GuiIngame(Minecraft minecraft) 
	{
		mc = minecraft;
	}
	
	@SubscribeEvent
	public void renderGameOverlay(RenderGameOverlayEvent event) 
	{
		if (!B3M_Core.isModEnabled()) return;
		
        // In Forge the ALL event that cannot be cancelled is the post phase, so the clock is drawn
        // after the normal overlay; getHudData returning false (no world) skips drawing.
        if (event.getType() == RenderGameOverlayEvent.ElementType.ALL && !event.isCancelable())
        {
        	if (B3M_Core.showClock.equalsIgnoreCase("yes") && getHudData())
        	{
        		scaledResolution = new ScaledResolution(mc);
        		showHUD();
        	}
        }
        //The F3 menu is intercepted and rendered with the current F3 mode value in mind.
        else if (event.getType() == RenderGameOverlayEvent.ElementType.TEXT && event.isCancelable())
        {
        	// Only the Text subtype exposes the left and right lists; field_74330_P must also be
        	// set.
        	if (mc.field_71474_y.field_74330_P && event instanceof RenderGameOverlayEvent.Text) 
            {
        		List<String> listL = ((RenderGameOverlayEvent.Text)event).getLeft();
        		// When func_189648_am is false, every left-side edit applies; otherwise only the
        		// time lines are inserted, after the "Chunk-relative: " line.
        		if (!mc.func_189648_am())
            	{
        			// The added block goes after the first "Looking at: " line, else after "Local
        			// Difficulty: ", else at the end of the list when both searches return -1.
        			int listIndex = getIndexInArray(listL, "Looking at: ", "startsWith");
        			
        			if (listIndex == -1) listIndex = getIndexInArray(listL, "Local Difficulty: ", "startsWith");
        			
                    setLeftText(listL, listIndex);
                    
                    for(int i = 0; i < listL.size(); ++i)
		            {	    				
	                    String leftText = listL.get(i);
	    	            
            			if (leftText != null && leftText.startsWith("Facing: "))
	    	            {
                			Entity entity = mc.func_175606_aa();
	    	            	EnumFacing facing = entity.func_174811_aO();
	    	    			String direction = "Unknown";
	    	            	
	    	    			// Any facing other than these four keeps "Unknown".
	    	    			if (facing == EnumFacing.NORTH) direction = "Towards negative Z";
	    	    			else if (facing == EnumFacing.SOUTH) direction = "Towards positive Z";
	    	    			else if (facing == EnumFacing.WEST) direction = "Towards negative X";
	    	    			else if (facing == EnumFacing.EAST) direction = "Towards positive X";
	    	    			
	    	    			// Adding 540 and taking % 360 turns a yaw of 0 into a heading of 180,
	    	    			// and a yaw of 90 into 270. Taking the yaw % 360 first keeps any yaw,
	    	    			// however far turned, in 0..360.
	    	    			float heading = (entity.field_70177_z % 360 + 540) % 360;
	    	    			
	    	    			// The last figure is the negated field_70125_A taken % 360, which
	    	    			// keeps its sign, so 30 shows as -30.0.
	    	    			listL.set(i, String.format("Facing: %s (%s) (%.2f / %.1f)", facing.name(), direction, heading, -entity.field_70125_A % 360));
	    	            }
            			else if(leftText != null && leftText.startsWith("Light: "))
	    	            {
                			// The position uses field_70165_t and field_70161_v of func_175606_aa,
                			// with Y taken from field_72338_b of its func_174813_aQ.
                			BlockPos blockpos = new BlockPos(mc.func_175606_aa().field_70165_t, mc.func_175606_aa().func_174813_aQ().field_72338_b, mc.func_175606_aa().field_70161_v);
	    					Chunk chunk = mc.field_71441_e.func_175726_f(blockpos);
	    					// This value is passed to func_177443_a for the combined figure; the
	    					// sky and block parts are read separately from the chunk.
	    					int sunLightReduction = mc.field_71441_e.func_72967_a(0.0F);
    	            		listL.set(i, "Light: " + chunk.func_177443_a(blockpos, sunLightReduction) + " (" + chunk.func_177413_a(EnumSkyBlock.SKY, blockpos) + " sky, " + chunk.func_177413_a(EnumSkyBlock.BLOCK, blockpos) + " block)");
	    	            }
            			else if (leftText != null && leftText.startsWith("Local Difficulty: "))
            			{
            				// Keeps only the text before the first " (", so the line must contain
            				// " ("; for example "A // B (C)" becomes "A / B".
            				listL.set(i, leftText.substring(0, leftText.indexOf(" (")).replace("//", "/"));
            			}
		            }
            	}
            	else
            	{
        			int listIndex = getIndexInArray(listL, "Chunk-relative: ", "startsWith");
                    
        			setLeftText(listL, listIndex);
            	}
                
                List<String> listR = ((RenderGameOverlayEvent.Text)event).getRight();
                // The version line goes directly after the first right-hand line ending in "
                // active", or at the end if there is none.
                int listIndex = getIndexInArray(listR, " active", "endsWith");
                
                if (listIndex != -1)
                {
                	// Copying, clearing and re-adding puts the new lines right after listIndex
                	// while keeping the event's own list object, which is the one drawn below.
                	List<String> right = new ArrayList<String>();
                	
		            right.addAll(listR);
		            listR.clear();
		            
		            for (int j = 0; j < right.size(); j++)
                    {
		            	listR.add(right.get(j));
		            	
                        if (j == listIndex) addRightText(listR);
                    }
                }
                else addRightText(listR);
               
                ScaledResolution scaledResolution = new ScaledResolution(mc);
                
                GL11.glPushMatrix();
                // The net scale is getScale divided by func_78325_e; for example, func_78325_e of
                // 3 and getScale of 2 draws text at 2/3 size. The matrix stays pushed until the
                // non-cancelable TEXT event pops it.
                GL11.glScaled(1.0D / scaledResolution.func_78325_e(), 1.0D / scaledResolution.func_78325_e(), 1.0D);
                
        		double scale = getScale(scaledResolution);
        		
        		GL11.glScaled(scale, scale, 1.0D);
                
                // Cancelling stops the default drawing of these lists, since this code draws them
                // itself below.
                event.setCanceled(true);
                
                FontRenderer fontRenderer = mc.field_71466_p;
                int top = 2;
                // The right edge in the transformed space, func_78326_a times func_78325_e divided
                // by scale, is used to right-align the second column.
                int width = (int)(scaledResolution.func_78326_a() * scaledResolution.func_78325_e() / scale);
                
                for (String msg : listL)
                {
                    // Null entries are skipped without moving down; empty strings draw nothing but
                    // still advance top, which gives a blank row.
                    if (msg == null) continue;
                    
                    else if (!msg.isEmpty())
                    {
                        // The background rectangle runs from one unit left of the text to one unit
                        // past its width, one row tall.
                        Gui.func_73734_a(1, top - 1, 2 + fontRenderer.func_78256_a(msg) + 1, top + fontRenderer.field_78288_b - 1, -1873784752);
                        fontRenderer.func_175063_a(msg, 2.0F, top, 14737632);
                    }
                    
                    top += fontRenderer.field_78288_b;
                }
                
                // The right column starts at the same top as the left one.
                top = 2;
                
                for (String msg : listR)
                {
                    if (msg == null) continue;
                    
                    else if (!msg.isEmpty())
                    {
                        int w = fontRenderer.func_78256_a(msg);
                        // Right-aligned with a 2-unit margin, so the text ends at width - 2.
                        int left = width - 2 - w;
                        Gui.func_73734_a(left - 1, top - 1, left + w + 1, top + fontRenderer.field_78288_b - 1, -1873784752);
                        fontRenderer.func_175063_a(msg, left, top, 14737632);
                    }
                    
                    top += fontRenderer.field_78288_b;
                }
        	}
        }
        else if (event.getType() == RenderGameOverlayEvent.ElementType.TEXT && !event.isCancelable())
        {
        	// Pops the matrix pushed in the cancelable TEXT branch; the pairing relies on
        	// field_74330_P having the same value in both phases.
        	if (mc.field_71474_y.field_74330_P) GL11.glPopMatrix();
        }
	}
	
	/**
	 * Inserts addLeftText's lines plus a trailing blank after index textPos, or appends them
	 * without the blank when textPos is -1; for example, [a,b,c] with textPos 1 becomes
	 * [a,b,added…,"",c].
	 */
	private static void setLeftText(List<String> left, int textPos)
	{
		if (textPos != -1)
        {
            List<String> listL = new ArrayList<String>();
            
        	listL.addAll(left);
            // Clearing and refilling keeps the caller's list object, which the event draws later.
            left.clear();
            
            for (int i = 0; i < listL.size(); i++)
            {
            	left.add(listL.get(i));
            	
                if (i == textPos)
                {
                	addLeftText(left);
                    left.add("");
                }
            }
        }
        else addLeftText(left);
	}
	
	private static void addLeftText(List<String> left)
	{
		// Mode 0 adds nothing; other modes add at least a blank row and the time line, and only
		// mode 2 adds the celestial lines.
		if (B3M_Core.f3Mode == 0) return;
		
		long worldTime = mc.field_71441_e.func_72912_H().func_76073_f();
		// Hours are offset by 6000 ticks, so tick 0 reads 06:00. For example, tick 13500 gives
		// (19500 % 24000) / 1000 = 19 hours, 500 * 60 / 1000 = 30 minutes and day 19500 / 24000 +
		// 1 = 1.
		int h = (int)((worldTime + 6000L) % 24000L / 1000L);
		int m = (int)((worldTime % 1000L) * 60 / 1000L);
		int d = (int)((worldTime + 6000L) / 24000L) + 1;
		
		// The seed is listed only when hideSeed is "no", func_71401_C is non-null and
		// func_189648_am is false, and a seed of 0 is left out.
		if (B3M_Core.hideSeed.equalsIgnoreCase("no") && mc.func_71401_C() != null && !mc.func_189648_am())
    	{
    		WorldServer currentServer = mc.func_71401_C().field_71305_c[0];
    		if (currentServer.func_72905_C() != 0L) left.add("Seed: " + currentServer.func_72905_C());
    	}
		
		left.add("");
		// The raw tick count appears in parentheses beside the formatted time.
		left.add(String.format("Time: %02d:%02d (%d) Day: %d", h, m, worldTime, d));
		
		// Multiplier and celestial lines are added only when func_189648_am is false.
		if (!mc.func_189648_am())
		{
			//Time multiplier level display.
			left.add(String.format("Multiplier: %d (%s)", B3M_Core.getTimeMultiplier(), B3M_Core.tickScale));
			
			//Real seasons display.
			if (B3M_Core.f3Mode == 2)
			{
				// Computed once and reused for SunHeightAngle below.
				float celestialAngle = B3M_Core.getCelestialAngle(mc.field_71441_e, worldTime, partialTicks);
				
				left.add(String.format("CelestialAngle: %.5f (%.5f), SeasonVector: %.5f", celestialAngle, B3M_Core.getModdedCelestialAngle(mc.field_71441_e, worldTime, partialTicks), B3M_Core.getSeasonVector(worldTime)));
				
				// The tilt is negated for display.
				left.add(String.format("SunDeclination: %.2f", -B3M_Core.getSunTilt(worldTime, partialTicks)));
				left.add(String.format("SunHeightAngle: %.2f, SunHeading: %.2f", B3M_Core.getSunHeightAngle(celestialAngle), B3M_Core.getSunHeading(partialTicks)));
				left.add(String.format("Latitude: %.5f, LocalOffset: %.5f", B3M_Core.getLatitude(), B3M_Core.getLongitudeOffset()));
			}
		}
	}
	
	/**
	 * Appends a blank row and then "modId modVersion-modBuild", which here gives "B3M 1.12.2-21".
	 */
	private static void addRightText(List<String> right)
	{
		right.add("");
        right.add(String.format("%s %s-%s", ModInfo.modId, ModInfo.modVersion, ModInfo.modBuild));
	}
	
	/**
	 * Returns the index of the first non-null entry that matches searchText, by "startsWith",
	 * "endsWith" or "contains"; any other posType means exact equality. Returns -1 when nothing
	 * matches or the list is empty.
	 */
	private static int getIndexInArray(List<String> list, String searchText, String posType)
	{
		if (posType.equals("startsWith"))
		{
            for (int i = 0; i < list.size(); ++i)
            {
                String text = list.get(i);

                if (text != null && text.startsWith(searchText))
                {
                	return i;
                }
            }
        }
		else if (posType.equals("endsWith"))
		{
            for (int i = 0; i < list.size(); ++i)
            {
                String text = list.get(i);

                if (text != null && text.endsWith(searchText))
                {
                	return i;
                }
            }
        }
		else if (posType.equals("contains"))
		{
            for (int i = 0; i < list.size(); ++i)
            {
                String text = list.get(i);

                if (text != null && text.contains(searchText))
                {
                	return i;
                }
            }
        }
        else
        {
            for (int i = 0; i < list.size(); ++i)
            {
                String text = list.get(i);
                
                if (text != null && text.equals(searchText))
                {
                	return i;
                }
            }
        }
            
        return -1;
	}
	
	/**
	 * Fills the static clock fields from the current world and builds currentTime and currentDate;
	 * returns false only when world is null, which leaves the previous strings in place.
	 */
	private static boolean getHudData()
	{
		world = mc.field_71441_e;
		
		if (world != null)
		{
			WorldInfo worldInfo = world.func_72912_H();
			worldTime = worldInfo.func_76073_f();
			currentHours = (int)((worldTime + 6000L) % 24000L / 1000L);
			currentMins = (int)((worldTime % 1000L) * 60 / 1000L);
			// Unlike addLeftText, the day here is zero-based; the +1 is added wherever it is
			// shown.
			currentDay = (int)((worldTime + 6000L) / 24000L);
			
			GregorianCalendar date = new GregorianCalendar();
			
			// 2000 is a leap year, so DAY_OF_YEAR counts within 366 days, and the lenient default
			// calendar rolls larger values into the following years.
			date.set(Calendar.YEAR, 2000);
			date.set(Calendar.DAY_OF_YEAR, currentDay + 1);
			
			if (B3M_Core.showTimeLabel.equalsIgnoreCase("yes"))
			{
				// With showDayOfYear "yes", the day is the calendar day of year if systemTime is
				// "yes", otherwise currentDay modulo int(seasonLength * 4) plus 1; without it, the
				// running day currentDay + 1. For example, seasonLength 30 gives a 120-day year,
				// so currentDay 130 shows 11.
				if (B3M_Core.showDay.equalsIgnoreCase("yes")) currentTime = String.format("%s \u00A7f%d:%02d \u00A7r- %s\u00A7f %d", new TextComponentTranslation("text.B3M.time", new Object[0]).func_150254_d(), currentHours, currentMins, new TextComponentTranslation("text.B3M.day", new Object[0]).func_150254_d(), (B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ?
                		                                                                                                                                                                                      (B3M_Core.systemTime.equalsIgnoreCase("yes") ?
                		                                                                                                                                                                                      date.get(Calendar.DAY_OF_YEAR) :
                		                                                                                                                                                                                      (currentDay % (int)(B3M_Core.seasonLength * 4.0F)) + 1) :
                		                                                                                                                                                                                      currentDay + 1));
				else currentTime = String.format("%s \u00A7f%d:%02d", new TextComponentTranslation("text.B3M.time", new Object[0]).func_150254_d(), currentHours, currentMins);
			}
			else
			{
				// The same choice of day figure as above, without the translated time label.
				if (B3M_Core.showDay.equalsIgnoreCase("yes")) currentTime = String.format("\u00A7f%d:%02d \u00A7r- %s\u00A7f %d", currentHours, currentMins, new TextComponentTranslation("text.B3M.day", new Object[0]).func_150254_d(), (B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ?
                		                                                                                                                                                              (B3M_Core.systemTime.equalsIgnoreCase("yes") ?
                		                                                                                                                                                                                      date.get(Calendar.DAY_OF_YEAR) :
                		                                                                                                                                                                                      (currentDay % (int)(B3M_Core.seasonLength * 4.0F)) + 1) :
                		                                                                                                                                                                                      currentDay + 1));
				else currentTime = String.format("\u00A7f%d:%02d", currentHours, currentMins);
			}
			
			if (B3M_Core.showDate.equalsIgnoreCase("yes"))
			{
				if (B3M_Core.systemTime.equalsIgnoreCase("yes"))
				{
					// When field_74363_ab equals "ru_RU", the month name comes from the keys
					// text.B3M.month1 to text.B3M.month12, put in place of '#'; other values use
					// SimpleDateFormat month names.
					if (mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU"))
					{
						String s = new SimpleDateFormat("d # yyyy").format(date.getTime()).replace("#", new TextComponentTranslation("text.B3M.month" + (date.get(Calendar.MONTH) + 1), new Object[0]).func_150254_d());
						
						currentDate = String.format("\u00A7f%s", s);
					}
					else currentDate = String.format("\u00A7f%s", new SimpleDateFormat("d MMMM yyyy").format(date.getTime()));
				}
				else
				{
					//Use a leap year when a year (four seasons) is longer than 365 days, otherwise a non leap year.
					date.set(Calendar.YEAR, (B3M_Core.seasonLength > 91.25F ? 2000 : 2014));
					// The year length is seasonLength * 4 truncated to int and must be at least 1.
					// For example, seasonLength 91.25 gives 365, so currentDay 400 becomes day 36
					// of 2014, which is 5 February.
					date.set(Calendar.DAY_OF_YEAR, (currentDay % (int)(B3M_Core.seasonLength * 4.0F)) + 1);
					
					if (mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU"))
                    {
						String s = new SimpleDateFormat("d # ").format(date.getTime()).replace("#", new TextComponentTranslation("text.B3M.month" + (date.get(Calendar.MONTH) + 1), new Object[0]).func_150254_d());
						
						// The year is the number of whole years elapsed plus startYear,
						// zero-padded to four digits.
						currentDate = String.format("\u00A7f%s%04d", s, (currentDay / (int)(B3M_Core.seasonLength * 4.0F)) + B3M_Core.startYear);
                    }
					else currentDate = String.format("\u00A7f%s%04d", new SimpleDateFormat("d MMMM ").format(date.getTime()), (currentDay / (int)(B3M_Core.seasonLength * 4.0F)) + B3M_Core.startYear);
				}
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Draws currentTime, with currentDate one row below, at the configured position, but only
	 * while field_74330_P is false.
	 */
	private static void showHUD()
	{
		if (B3M_Core.showClock.equalsIgnoreCase("yes") && !mc.field_71474_y.field_74330_P && world != null)
		{
        	FontRenderer fontRenderer = mc.field_71466_p;
        	
        	GL11.glPushMatrix();
        	GL11.glScaled(1.0D / scaledResolution.func_78325_e(), 1.0D / scaledResolution.func_78325_e(), 1.0D);
        	
        	double scale = getScale(scaledResolution);
    		
    		GL11.glScaled(scale, scale, 1.0D);
        	
        	int horizontalPixel = B3M_Core.horizontalPixel;
        	int verticalPixel = B3M_Core.verticalPixel;
        	int textWidth = fontRenderer.func_78256_a(currentTime);
        	
        	// x is kept between 2 and the scaled field_71443_c minus the text width minus 2; only
        	// one branch runs, so an upper bound below 2 wins. For example, 1920 at scale 2 with
        	// width 50 allows at most 960 - 50 - 2 = 908.
        	if (horizontalPixel > (int)(mc.field_71443_c / scale) - textWidth - 2) horizontalPixel = (int)(mc.field_71443_c / scale) - textWidth - 2;
        	else if (horizontalPixel < 2) horizontalPixel = 2;
        	// y may be at most the scaled field_71440_d minus 10, which leaves room for one text
        	// row.
        	if (verticalPixel > (int)(mc.field_71440_d / scale) - 10) verticalPixel = (int)(mc.field_71440_d / scale) - 10;
        	else if (verticalPixel < 2) verticalPixel = 2;
        	
        	fontRenderer.func_175063_a(currentTime, horizontalPixel, verticalPixel, 0xffe000);
        	
        	if (B3M_Core.showDate.equalsIgnoreCase("yes") && currentDate != null)
        	{
        		// The date goes one 10-unit row below the time.
        		verticalPixel += 10;
        		fontRenderer.func_175063_a(currentDate, horizontalPixel, verticalPixel, 0xffe000);
        	}
        	
        	// Pops the matrix pushed above, within the same call.
        	GL11.glPopMatrix();
		}
	}
	
	//Scale used to draw the debug and clock text.
	private static double getScale(ScaledResolution scaledResolution)
	{
		// When func_152349_b is true, returns 2 directly without applying textSize.
		if (mc.func_152349_b()) return 2.0D;
        
		// Halves func_78325_e, rounding up: 1→1, 2→1, 3→2, 4→2.
		int scale = scaledResolution.func_78325_e() + 1 >> 1;
        
		if (mc.field_71474_y.field_74335_Z == 2)
        {
			int i = 1;
			
			// Finds the largest i, starting at 1, with field_71443_c ≥ (i+1)*320 and field_71440_d
			// ≥ (i+1)*240. For example, 1920×1080 stops at i = 4, since 1200 > 1080, giving a
			// scale of 5 >> 1 = 2.
			for( ; mc.field_71443_c >= (i + 1) * 320 && mc.field_71440_d >= (i + 1) * 240; i++);
			
			scale = i + 1 >> 1;
        }
		
		// The integer scale times textSize, for example 2 × 1.5 = 3.0.
		return scale * B3M_Core.textSize;
	}
}
