// Stand-in for Forge's update checker. There is no network here: a mod has a result only when the
// host (or a test) sets one.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.ModContainer;

public class ForgeVersion
{
    private static final Map<ModContainer, CheckResult> results = new HashMap<ModContainer, CheckResult>();

    public enum Status
    {
        FAILED, UP_TO_DATE, OUTDATED
    }

    public static class CheckResult
    {
        public final Status status;
        public final String target;

        public CheckResult(Status status, String target)
        {
            this.status = status;
            this.target = target;
        }
    }

    public static CheckResult getResult(ModContainer mod)
    {
        // Forge gives a PENDING result here, never null.
        return results.get(mod);
    }

    public static void setResult(ModContainer mod, CheckResult result)
    {
        results.put(mod, result);
    }
}
