/*
 * Sets up the client side: after the common init it registers the overlay handler on the Forge
 * event bus, then replaces a static date format in GuiListWorldSelectionEntry by reflection. Any
 * exception from that replacement is discarded, so a failed swap does not stop init.
 */
package melbelor.B3M;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;

import net.minecraft.client.gui.GuiListWorldSelectionEntry;
import net.minecraftforge.common.MinecraftForge;

public class ClientProxy extends CommonProxy
{
	@Override
	public void init()
	{
		super.init();
		MinecraftForge.EVENT_BUS.register(new B3M_GuiIngame(B3M_Core.mc));
		
		try
        {
			fixWorldSelect();
        }
        catch (Exception e) {}
	}
	
	@Override
	public void registerRenderers() {}
	
	//Replaces the date format of the world-select GUI with a day-first one.
	private void fixWorldSelect() throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException
    {
        Field fieldModifiers = Field.class.getDeclaredField("modifiers");
        fieldModifiers.setAccessible(true);
        
        Field dateFormatField = GuiListWorldSelectionEntry.class.getDeclaredFields()[1];
        
        dateFormatField.setAccessible(true);
        
        int modifiers = fieldModifiers.getInt(dateFormatField);
        
        // Clearing FINAL through Field's own modifiers field lets set accept the static final
        // field, which is taken as the second entry of getDeclaredFields.
        if ((modifiers & Modifier.FINAL) != 0) fieldModifiers.setInt(dateFormatField, modifiers & ~Modifier.FINAL);
        
        dateFormatField.set(null, new SimpleDateFormat("d/M/yyyy H:mm"));
    }
}
