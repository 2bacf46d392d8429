// Stand-in for launchwrapper's IClassTransformer: gets each class's bytes before it is loaded.
package net.minecraft.launchwrapper;

public interface IClassTransformer
{
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
