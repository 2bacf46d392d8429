// Stand-in for Minecraft's ICommandSender: whoever runs a command and gets its messages.
package net.minecraft.command;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSender
{
    void func_145747_a(ITextComponent message);
}
