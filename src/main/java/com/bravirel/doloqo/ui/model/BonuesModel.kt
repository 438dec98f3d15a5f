/*
 * Wraps the bonus-list request, handing the kind, status and auth token to HttpManager and
 * returning its Observable unchanged.
 */
package com.bravirel.doloqo.ui.model

import com.bravirel.doloqo.bean.MyBonusesBean
import com.bravirel.doloqo.net.BaseResponse
import com.bravirel.doloqo.net.HttpManager

import io.reactivex.Observable

class BonuesModel {
    fun getMyBonuses(kind_id: String, status_id: String, authtoken: String): Observable<BaseResponse<MyBonusesBean>> {
        return HttpManager.getMyBonuses(kind_id, status_id, authtoken)
    }
}
