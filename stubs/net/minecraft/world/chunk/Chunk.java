// Stand-in for Minecraft's Chunk, open to the sky: full sky light and no block light everywhere.
package net.minecraft.world.chunk;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumSkyBlock;

public class Chunk
{
    public int func_177413_a(EnumSkyBlock type, BlockPos pos)
    {
        return type == EnumSkyBlock.SKY ? 15 : 0;
    }

    /** The light at the position, with the sky light dimmed by the amount given. */
    public int func_177443_a(BlockPos pos, int amount)
    {
        return Math.max(func_177413_a(EnumSkyBlock.SKY, pos) - amount, func_177413_a(EnumSkyBlock.BLOCK, pos));
    }
}
