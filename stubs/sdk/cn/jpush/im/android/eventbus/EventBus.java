/*
 * Stand-in for the JMessage IM SDK (see JMessageClient): the SDK's own event bus, by which the
 * app tells its conversation list of a new conversation. Subscribers register a receiver.
 */
package cn.jpush.im.android.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public interface Receiver {
        void onEvent(Object event);
    }

    private static final EventBus sDefault = new EventBus();
    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Receiver receiver) {
        receivers.add(receiver);
    }

    public void unregister(Receiver receiver) {
        receivers.remove(receiver);
    }

    public void post(Object event) {
        for (Receiver receiver : receivers) {
            receiver.onEvent(event);
        }
    }
}
