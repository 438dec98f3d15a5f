// Stand-in for the WeBank face SDK's request-parameter base class: a request object that can write itself as JSON.
package com.webank.normal.net;

import com.google.gson.Gson;

public abstract class BaseParam {

    /** JSON body of this request; subclasses may write their own. */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
