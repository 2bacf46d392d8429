// Stand-in for Forge's Event: the base of every event, with cancelling for the events that allow it.
package net.minecraftforge.fml.common.eventhandler;

public class Event
{
    private boolean canceled;

    public boolean isCancelable()
    {
        return false;
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    public void setCanceled(boolean cancel)
    {
        if (!isCancelable()) throw new UnsupportedOperationException("Event " + getClass().getName() + " cannot be canceled");
        canceled = cancel;
    }
}
