package io.rong.imkit.fragment;

/**
 * Stand-in for RongCloud's history result callback.
 */
public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
