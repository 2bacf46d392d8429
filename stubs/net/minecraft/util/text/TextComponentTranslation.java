// Stand-in for Minecraft's TextComponentTranslation: the key's translation in the client's language
// (en_us without a client), from the loaded mods' assets/<modid>/lang/<language>.lang, or else the key
// itself, with %s filled from the arguments.
package net.minecraft.util.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.IllegalFormatException;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public class TextComponentTranslation implements ITextComponent
{
    private final String key;
    private final Object[] args;

    public TextComponentTranslation(String key, Object... args)
    {
        this.key = key;
        this.args = args;
    }

    @Override
    public String func_150254_d()
    {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++)
        {
            shown[i] = args[i] instanceof ITextComponent ? ((ITextComponent)args[i]).func_150254_d() : args[i];
        }
        String text = translate(key);
        try
        {
            // Uses String.format, so every Java conversion applies; Minecraft's formatter accepts
            // only %s and its numbered forms.
            return String.format(text, shown);
        }
        catch (IllegalFormatException e)
        {
            return text;
        }
    }

    private static String translate(String key)
    {
        Minecraft client = FMLClientHandler.instance().getClient();
        String language = client == null ? "en_us" : client.field_71474_y.field_74363_ab.toLowerCase();
        for (ModContainer mod : Loader.instance().getModList())
        {
            String value = lookUp("assets/" + mod.getModId() + "/lang/" + language + ".lang", key);
            if (value != null) return value;
        }
        return key;
    }

    private static String lookUp(String resource, String key)
    {
        InputStream in = TextComponentTranslation.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) return null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return null;
    }

    @Override
    public String toString()
    {
        // Gives the translated text; Minecraft's toString instead describes the key, arguments,
        // siblings and style.
        return func_150254_d();
    }
}
