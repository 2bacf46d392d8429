// Stand-in for Minecraft's CommandBase: the helpers a command uses to answer, parse numbers and
// complete words. Commands order by name.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

public abstract class CommandBase implements ICommand, Comparable<ICommand>
{
    /** The permission level needed; 4 is the highest. */
    public int func_82362_a()
    {
        return 4;
    }

    @Override
    public List<String> func_71514_a()
    {
        return Collections.emptyList();
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos)
    {
        return Collections.emptyList();
    }

    /** Sends the message, formatted with its arguments, to the sender. */
    public static void func_152373_a(ICommandSender sender, ICommand command, String message, Object... args)
    {
        sender.func_145747_a(new TextComponentTranslation(message, args));
    }

    /** Parses a whole number within min and max. */
    public static int func_175764_a(String text, int min, int max) throws NumberInvalidException
    {
        int value;
        try
        {
            value = Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            // Minecraft throws translation keys here, with separate too-small and too-big
            // messages; this stub uses plain English texts.
            throw new NumberInvalidException("'%s' is not a number", text);
        }
        if (value < min || value > max) throw new NumberInvalidException("%s is not within %s to %s", value, min, max);
        return value;
    }

    /** The possibilities that start with the last word, ignoring case. */
    public static List<String> func_71530_a(String[] args, String... possibilities)
    {
        String last = args[args.length - 1].toLowerCase();
        List<String> matches = new ArrayList<String>();
        for (String possibility : possibilities)
        {
            if (possibility.toLowerCase().startsWith(last)) matches.add(possibility);
        }
        return matches;
    }

    @Override
    public int compareTo(ICommand other)
    {
        return func_71517_b().compareTo(other.func_71517_b());
    }
}
