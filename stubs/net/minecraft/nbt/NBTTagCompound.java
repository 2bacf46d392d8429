// Stand-in for Minecraft's NBTTagCompound: named int, long, float and string values. On disk it is
// plain text, one "name=type:value" line a value.
package net.minecraft.nbt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTTagCompound
{
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public boolean func_74764_b(String key)
    {
        return values.containsKey(key);
    }

    public void func_74768_a(String key, int value)
    {
        values.put(key, value);
    }

    public void func_74772_a(String key, long value)
    {
        values.put(key, value);
    }

    public void func_74776_a(String key, float value)
    {
        values.put(key, value);
    }

    public void func_74778_a(String key, String value)
    {
        values.put(key, value);
    }

    public int func_74762_e(String key)
    {
        Object value = values.get(key);
        // Only a value stored as an int counts here. Minecraft's getInteger converts any stored
        // number and gives 0 only for a missing or non-numeric tag.
        return value instanceof Integer ? (Integer)value : 0;
    }

    public long func_74763_f(String key)
    {
        Object value = values.get(key);
        // As above: an int or float under this key gives 0 here, where Minecraft would convert it.
        return value instanceof Long ? (Long)value : 0L;
    }

    public float func_74760_g(String key)
    {
        Object value = values.get(key);
        return value instanceof Float ? (Float)value : 0.0F;
    }

    public String func_74779_i(String key)
    {
        Object value = values.get(key);
        return value instanceof String ? (String)value : "";
    }

    public void write(File file) throws IOException
    {
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : values.entrySet())
        {
            Object value = entry.getValue();
            char type = value instanceof Integer ? 'I' : value instanceof Long ? 'L' : value instanceof Float ? 'F' : 'S';
            lines.add(entry.getKey() + "=" + type + ":" + value);
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    public static NBTTagCompound read(File file) throws IOException
    {
        NBTTagCompound nbt = new NBTTagCompound();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
        {
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq);
            String value = line.substring(eq + 3);
            switch (line.charAt(eq + 1))
            {
                case 'I': nbt.func_74768_a(key, Integer.parseInt(value)); break;
                case 'L': nbt.func_74772_a(key, Long.parseLong(value)); break;
                case 'F': nbt.func_74776_a(key, Float.parseFloat(value)); break;
                default: nbt.func_74778_a(key, value);
            }
        }
        return nbt;
    }
}
