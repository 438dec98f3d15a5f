/*
 * Supplies a new RouterIndentityPresenter each time it is invoked, usable wherever a
 * presenter-producing function is expected.
 */
package com.bravirel.doloqo.ui.activity

import com.bravirel.doloqo.ui.presenter.RouterIndentityPresenter

internal object RouterIdentityDiscernActivityPresenterFactory : () -> RouterIndentityPresenter {
    override fun invoke(): RouterIndentityPresenter {
        return RouterIndentityPresenter()
    }

}
