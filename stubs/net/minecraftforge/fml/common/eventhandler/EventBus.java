// Stand-in for Forge's EventBus: calls each @SubscribeEvent method whose one parameter accepts the
// posted event, with the mod that registered it as the active mod.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public class EventBus
{
    private final List<Listener> listeners = new ArrayList<Listener>();

    private static class Listener
    {
        final Object target;
        final Method method;
        final ModContainer owner;

        Listener(Object target, Method method, ModContainer owner)
        {
            this.target = target;
            this.method = method;
            this.owner = owner;
        }
    }

    public void register(Object target)
    {
        for (Method method : target.getClass().getMethods())
        {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0]))
            {
                // Registering the same object twice adds its methods twice; Forge ignores a repeat
                // registration.
                listeners.add(new Listener(target, method, Loader.instance().activeModContainer()));
            }
        }
    }

    /** Returns true when a listener canceled the event. */
    public boolean post(Event event)
    {
        // Registration order, and calls continue after a cancel; Forge sorts by priority and skips
        // canceled events unless receiveCanceled is set.
        for (Listener listener : new ArrayList<Listener>(listeners))
        {
            if (!listener.method.getParameterTypes()[0].isInstance(event)) continue;

            ModContainer previous = Loader.instance().setActiveModContainer(listener.owner);
            try
            {
                listener.method.invoke(listener.target, event);
            }
            catch (InvocationTargetException e)
            {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
                if (e.getCause() instanceof Error) throw (Error)e.getCause();
                throw new RuntimeException(e.getCause());
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
            finally
            {
                Loader.instance().setActiveModContainer(previous);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
