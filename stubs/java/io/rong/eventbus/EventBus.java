package io.rong.eventbus;

/**
 * Stand-in for RongCloud's event bus: greenrobot's EventBus, one bus of its own for the IM kit.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
