// Stand-in for Forge's MinecraftForge: the game event bus, which calls each registered object's @SubscribeEvent methods by parameter type.
package net.minecraftforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus() {
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void register(Object target) {
            for (Method method : target.getClass().getMethods()) {
                // Annotated methods with another parameter count are skipped silently, while
                // Forge's register throws for them; listeners are not ordered by priority.
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                    listeners.add(new Listener(target, method));
                }
            }
        }

        @Override
        public void unregister(Object target) {
            listeners.removeIf(listener -> listener.target() == target);
        }

        @Override
        public boolean post(Event event) {
            for (Listener listener : listeners) {
                if (listener.method().getParameterTypes()[0].isInstance(event)) {
                    try {
                        listener.method().invoke(listener.target(), event);
                    } catch (InvocationTargetException exception) {
                        throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
                    } catch (IllegalAccessException exception) {
                        throw new IllegalStateException(exception);
                    }
                }
            }
            // Always false here, while Forge's post returns true when a cancelable event was
            // canceled.
            return false;
        }
    };

    private record Listener(Object target, Method method) {
    }
}
