// Stand-in for Minecraft's Gui. There is no renderer: a rectangle draws nothing.
package net.minecraft.client.gui;

public class Gui
{
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {}
}
