package com.rallenia.common.base.entity;

/**
 * One line of text for LotterySwitchView.
 */
public class BroadcastEntity {

    private final String info;

    /**
     * info is kept as given, null included.
     */
    public BroadcastEntity(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
