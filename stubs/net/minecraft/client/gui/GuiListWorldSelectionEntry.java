// Stand-in for Minecraft's world list entry. Its declared fields keep the order ClientProxy relies
// on: a logger first, then the static final date format of the world list.
package net.minecraft.client.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuiListWorldSelectionEntry
{
    private static final Logger LOGGER = LogManager.getLogger();
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat();
}
