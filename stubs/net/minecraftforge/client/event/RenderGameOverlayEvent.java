// Stand-in for Forge's overlay events: Pre before an overlay part is drawn (cancelable), Post after
// it, and Text with the debug screen's left and right lines.
package net.minecraftforge.client.event;

import java.util.ArrayList;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event
{
    public enum ElementType
    {
        /**
         * Only two of Forge's overlay parts; Forge also lists the crosshairs, health, hotbar and
         * others.
         */
        ALL, TEXT
    }

    private final ElementType type;

    public RenderGameOverlayEvent(ElementType type)
    {
        this.type = type;
    }

    public ElementType getType()
    {
        return type;
    }

    public static class Pre extends RenderGameOverlayEvent
    {
        public Pre(ElementType type)
        {
            super(type);
        }

        @Override
        public boolean isCancelable()
        {
            return true;
        }
    }

    public static class Post extends RenderGameOverlayEvent
    {
        public Post(ElementType type)
        {
            super(type);
        }
    }

    public static class Text extends Pre
    {
        private final ArrayList<String> left;
        private final ArrayList<String> right;

        public Text(ArrayList<String> left, ArrayList<String> right)
        {
            super(ElementType.TEXT);
            this.left = left;
            this.right = right;
        }

        public ArrayList<String> getLeft()
        {
            return left;
        }

        public ArrayList<String> getRight()
        {
            return right;
        }
    }
}
