package com.bravirel.doloqo.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Row of the bill list: a due-date header or one bill.
 */
public class GiveBackSectionBean extends SectionEntity<GiveBackBean.RepaymentsEntity> {

    public GiveBackSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public GiveBackSectionBean(GiveBackBean.RepaymentsEntity t) {
        super(t);
    }
}
