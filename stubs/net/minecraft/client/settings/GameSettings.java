// Stand-in for Minecraft's GameSettings: debug screen, language and GUI scale.
package net.minecraft.client.settings;

public class GameSettings
{
    /** True while the debug screen (F3) is open. */
    public boolean field_74330_P;
    public String field_74363_ab = "en_us";
    /** 0 is automatic, 1 to 3 a fixed scale. */
    public int field_74335_Z;
}
