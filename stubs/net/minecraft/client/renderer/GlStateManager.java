// Stand-in for Minecraft's GlStateManager. There is no renderer: rotations, translations and colours
// draw nothing.
package net.minecraft.client.renderer;

public class GlStateManager
{
    public static void func_179114_b(float angle, float x, float y, float z) {}

    public static void func_179109_b(float x, float y, float z) {}

    public static void func_179131_c(float red, float green, float blue, float alpha) {}
}
