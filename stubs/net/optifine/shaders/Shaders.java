// Stand-in for OptiFine's shaders (net.optifine.shaders): whether a shader pack is loaded, and its sun path rotation.
package net.optifine.shaders;

public class Shaders
{
    public static boolean shaderPackLoaded;
    public static float sunPathRotation;
}
