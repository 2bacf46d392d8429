// Stand-in for OptiFine's shaders (shadersmod.client): whether a shader pack is loaded, and its sun path rotation.
package shadersmod.client;

public class Shaders
{
    public static boolean shaderPackLoaded;
    public static float sunPathRotation;
}
