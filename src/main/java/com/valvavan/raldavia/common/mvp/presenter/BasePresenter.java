package com.valvavan.raldavia.common.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.valvavan.raldavia.common.mvp.view.MvpView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base presenter. PresenterFactory hands it its view and observes the view's lifecycle, so the
 * subscriptions added here are disposed when the view is destroyed.
 */
public class BasePresenter<V extends MvpView> implements LifecycleObserver {

    protected V view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public V getView() {
        return view;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        disposables.clear();
    }
}
