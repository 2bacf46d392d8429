// Stand-in for Minecraft's server: its worlds, commands, connected players, and the console, which
// prints what it is told.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender
{
    public WorldServer[] field_71305_c = new WorldServer[0];

    private final List<ICommand> commands = new ArrayList<ICommand>();
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();

    public List<ICommand> getCommands()
    {
        return commands;
    }

    public List<EntityPlayerMP> getPlayers()
    {
        return players;
    }

    @Override
    public void func_145747_a(ITextComponent message)
    {
        // Prints to standard output; Minecraft's server sends the text to its log instead.
        System.out.println(message.func_150254_d());
    }
}
