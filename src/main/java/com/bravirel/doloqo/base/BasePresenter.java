package com.bravirel.doloqo.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the attached view and the presenter's running requests. Detaching drops the view and
 * disposes every request added with addSubscription, so no result reaches a gone view.
 * A Java class, so subclasses can read the view both as mRootView and as getMRootView().
 */
public class BasePresenter<T extends IBaseView> implements IPresenter<T> {

    protected T mRootView;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public T getMRootView() {
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(IBaseView mRootView) {
        this.mRootView = (T) mRootView;
    }

    @Override
    public void detachView() {
        mRootView = null;
        // clear, not dispose, so the same presenter can be attached and used again.
        mCompositeDisposable.clear();
    }

    protected void addSubscription(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }
}
