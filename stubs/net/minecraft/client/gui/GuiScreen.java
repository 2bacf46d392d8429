// Stand-in for Minecraft's GuiScreen: an open screen, which stops the in-game tick work.
package net.minecraft.client.gui;

public class GuiScreen {}
