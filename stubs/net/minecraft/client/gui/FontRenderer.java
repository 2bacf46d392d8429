// Stand-in for Minecraft's FontRenderer. It draws by printing the text and its place to standard
// output: that is how the stand-in host shows its screen. Every character is 6 units wide, and a
// formatting code (section sign and one character) takes no room and is not printed.
package net.minecraft.client.gui;

public class FontRenderer
{
    public int field_78288_b = 9;

    public int func_78256_a(String text)
    {
        return strip(text).length() * 6;
    }

    public int func_175063_a(String text, float x, float y, int color)
    {
        // Ignores the colour and draws no shadow, unlike Minecraft.
        System.out.println(String.format("[%d,%d] %s", (int)x, (int)y, strip(text)));
        return (int)x + func_78256_a(text);
    }

    private static String strip(String text)
    {
        return text.replaceAll("\u00A7.", "");
    }
}
