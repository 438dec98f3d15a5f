package com.bravirel.doloqo.base

interface IPresenter<in V : IBaseView> {

    // Takes any IBaseView, so a view passed as `this as IBaseView` attaches too; the presenter
    // keeps it as its own view type.
    fun attachView(mRootView: IBaseView)

    fun detachView()
}
