package com.prilatec.sdk.arpm.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Label information of an ad list: the items of the server's "label_service" object, in the
 * order the server sent them. Built by ARPMLabel.labelInfoParsing and handed to the adapters.
 */
public class ARPMEntry {

    /**
     * The LinkedHashMap keeps the server's key order. Putting an existing name replaces its value
     * but keeps its place.
     */
    private final Map<String, String> items = new LinkedHashMap<>();

    public void putItem(String name, String value) {
        items.put(name, value);
    }

    /**
     * Items to show on the label, name to value.
     */
    public Map<String, String> getItems() {
        // This returns the live map, so changes made through it show in every later label.
        return items;
    }
}
