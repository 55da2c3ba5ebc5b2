package com.valvavan.raldavia.common.mvp.presenter;

import com.valvavan.raldavia.common.mvp.view.MvpView;

/**
 * Makes a presenter through its no-argument constructor, hands it the view and ties it to the
 * view's lifecycle.
 */
public class PresenterFactory {

    public static <V extends MvpView, P extends BasePresenter<V>> P create(V view, Class<P> presenterClass) {
        P presenter;
        try {
            presenter = presenterClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        presenter.view = view;
        view.getLifecycle().addObserver(presenter);
        return presenter;
    }
}
