package com.bravirel.doloqo.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Row of the consumption record: a date header with the day's total (fen), or one order.
 */
public class ConsumeSectionBean extends SectionEntity<ConsumeBean.OrdersEntity> {
    private int totalConsume;

    public ConsumeSectionBean(boolean isHeader, String header, int totalConsume) {
        super(isHeader, header);
        this.totalConsume = totalConsume;
    }

    public ConsumeSectionBean(ConsumeBean.OrdersEntity t) {
        super(t);
    }

    public int getTotalConsume() {
        return totalConsume;
    }
}
