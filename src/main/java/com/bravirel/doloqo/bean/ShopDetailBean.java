package com.bravirel.doloqo.bean;

/**
 * Detail of one goods item; same fields as a shop list row.
 */
public class ShopDetailBean {
    private ShopListBean.AllGoodsEntity.DataEntity goods_detail;

    public ShopListBean.AllGoodsEntity.DataEntity getGoods_detail() {
        return goods_detail;
    }
}
