package io.rong.imlib;

/**
 * Stand-in for RongCloud's IM callbacks: the type of a send callback (its callers give none).
 */
public interface IRongCallback {
    interface ISendMessageCallback {
    }
}
