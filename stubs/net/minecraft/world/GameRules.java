// Stand-in for Minecraft's GameRules: named rules with true or false values; doWeatherCycle is on.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

public class GameRules
{
    private final Map<String, Boolean> rules = new HashMap<String, Boolean>();

    public GameRules()
    {
        // The only rule; all others, even doDaylightCycle, read false.
        rules.put("doWeatherCycle", true);
    }

    public boolean func_82766_b(String name)
    {
        return Boolean.TRUE.equals(rules.get(name));
    }
}
