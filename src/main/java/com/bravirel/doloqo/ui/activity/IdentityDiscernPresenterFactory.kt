/*
 * Each invoke call builds a new IndentityPresenter, so callers never share an instance.
 */
package com.bravirel.doloqo.ui.activity

import com.bravirel.doloqo.ui.presenter.IndentityPresenter

internal object IdentityDiscernPresenterFactory : () -> IndentityPresenter {
    override fun invoke(): IndentityPresenter {
        return IndentityPresenter()
    }
}
