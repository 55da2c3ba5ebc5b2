package com.valvavan.raldavia.common.mvp.observer;

import com.raldavia.commom.network.exception.ExceptionHandle;
import com.valvavan.raldavia.common.mvp.presenter.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for a presenter's requests: the subscription ends with the presenter's view, and
 * errors reach onError(ResponseThrowable) mapped by ExceptionHandle.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private final BasePresenter<?> presenter;

    public BaseObserver(BasePresenter<?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onError(Throwable e) {
        // Default handling, unless the override returns false: the view's loading dialog closes.
        if (onError(ExceptionHandle.handleException(e))) {
            presenter.getView().dismissLoading();
        }
    }

    /**
     * Override to handle the mapped error (e.message is for the user). Return true to let the base
     * then close the view's loading dialog, false when the override has handled it.
     */
    public boolean onError(ExceptionHandle.ResponseThrowable e) {
        return true;
    }

    @Override
    public void onComplete() {
    }
}
