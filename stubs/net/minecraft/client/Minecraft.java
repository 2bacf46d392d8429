// Stand-in for Minecraft's client: the fields and calls the mod reads. The stand-in host fills them.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

public class Minecraft
{
    /** The game directory. */
    public final File field_71412_D;
    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public GuiScreen field_71462_r;
    /** True while the game window has the focus and no screen is open. */
    public boolean field_71415_G;
    public final GameSettings field_71474_y = new GameSettings();
    public final FontRenderer field_71466_p = new FontRenderer();
    /** Display width and height in pixels. */
    public int field_71443_c = 854;
    public int field_71440_d = 480;

    /** Stand-in only: the integrated server, the server end of this client's connection, reduced debug info. */
    public MinecraftServer integratedServer;
    public NetHandlerPlayServer connection;
    public boolean reducedDebug;

    public Minecraft(File gameDir)
    {
        this.field_71412_D = gameDir;
    }

    /** The integrated server, or null. */
    public MinecraftServer func_71401_C()
    {
        return integratedServer;
    }

    /** True when the debug screen shows the reduced information. */
    public boolean func_189648_am()
    {
        return reducedDebug;
    }

    /** The entity the view follows: the player. */
    public Entity func_175606_aa()
    {
        // Always the player in this stub; Minecraft returns whatever entity the view is set to,
        // such as a spectated one.
        return field_71439_g;
    }

    /** A display mode the stand-in host does not have. */
    public boolean func_152349_b()
    {
        return false;
    }
}
