// Stand-in for Minecraft's client world. It shares the server world's WorldInfo, where vanilla syncs
// time and weather by packets, and keeps its data in memory only.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.storage.WorldInfo;

public class WorldClient extends World
{
    public WorldClient(WorldInfo info, int dimension)
    {
        super(info, new WorldProvider(dimension), true, null);
    }
}
