package com.rallenia.common.eventbus;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Event bus on LiveData: each key has one LiveData, which senders post to and observers watch.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> mBus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads asking for a new key share one LiveData. The type is not
     * checked: every user of a key must agree on it.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        if (!mBus.containsKey(key)) {
            mBus.put(key, new MutableLiveData<>());
        }
        return (MutableLiveData<T>) mBus.get(key);
    }
}
