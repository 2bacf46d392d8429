// Stand-in for Minecraft's ResourceLocation: a domain ("minecraft" unless given) and a path.
package net.minecraft.util;

public class ResourceLocation
{
    private final String domain;
    private final String path;

    public ResourceLocation(String path)
    {
        this("minecraft", path);
    }

    public ResourceLocation(String domain, String path)
    {
        // Minecraft lowercases both parts; this doesn't.
        this.domain = domain;
        this.path = path;
    }

    @Override
    public String toString()
    {
        return domain + ":" + path;
    }
}
