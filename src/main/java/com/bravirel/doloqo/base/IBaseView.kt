/*
 * A view that a presenter attaches; it shows and hides loading.
 */
package com.bravirel.doloqo.base

interface IBaseView {

    fun showLoading()

    fun dismissLoading()
}
