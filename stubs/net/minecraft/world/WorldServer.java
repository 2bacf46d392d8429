// Stand-in for Minecraft's server world, kept in a folder under the game dir.
package net.minecraft.world;

import java.io.File;

import net.minecraft.world.storage.WorldInfo;

public class WorldServer extends World
{
    public WorldServer(WorldInfo info, int dimension, File folder)
    {
        super(info, new WorldProvider(dimension), false, folder);
    }
}
