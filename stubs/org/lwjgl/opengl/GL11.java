// Stand-in for LWJGL's GL11, which needs a GL context and natives these machines lack. The matrix
// calls draw nothing.
package org.lwjgl.opengl;

public class GL11
{
    public static void glPushMatrix() {}

    public static void glPopMatrix() {}

    public static void glScaled(double x, double y, double z) {}
}
