package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stand-in for RongCloud's IM callbacks.
 */
public interface IRongCallback {
    interface ISendMessageCallback {
        void onSuccess(Message message);
    }
}
