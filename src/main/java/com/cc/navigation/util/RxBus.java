/*
 * Process-wide event bus built on a serialized PublishSubject: post reaches only the observers
 * subscribed at that moment.
 */
package com.cc.navigation.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus: each object posted reaches the observers registered for its type.
 */
public class RxBus {

    /**
     * toSerialized lets post be called from several threads.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private static class LazyHolder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getInstance() {
        return LazyHolder.INSTANCE;
    }

    public <T> Observable<T> register(Class<T> eventType) {
        // ofType filters with instanceof, so a subscriber to a supertype also gets its subclasses.
        // Events arrive on the posting thread.
        return mBus.ofType(eventType);
    }

    public void post(Object event) {
        mBus.onNext(event);
    }
}
