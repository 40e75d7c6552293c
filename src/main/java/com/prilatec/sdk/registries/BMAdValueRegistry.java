/*
 * Keeps one process-wide map from string keys to BMAdValue objects. register logs and stores an
 * entry, get looks one up, and release empties the whole map.
 */
package com.prilatec.sdk.registries;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.models.BMAdValue;

import java.util.HashMap;
import java.util.Map;

public class BMAdValueRegistry {

    private final Map<String, BMAdValue> dataMap = new HashMap<>();

    private static final BMAdValueRegistry instance = new BMAdValueRegistry();

    public static BMAdValueRegistry getInstance() {
        return instance;
    }

    /**
     * A repeated key replaces the earlier value. A null value throws in the log call before
     * anything is stored.
     */
    public void register(String key, BMAdValue bmAdValue) {
        LogUtil.write_Log("BMAdInfo", "register key : "+key+"\n VPC : "+bmAdValue.getVPC()+"\n VPI : "+bmAdValue.getVPI());
        dataMap.put(key, bmAdValue);
    }

    public BMAdValue get(String key){
        return dataMap.get(key);
    }

    public void release(){
        dataMap.clear();
    }
}
