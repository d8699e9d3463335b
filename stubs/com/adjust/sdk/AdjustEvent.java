package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Adjust's event: a token with its revenue and parameters.
 */
public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /**
     * This stub stores any key and value, null or empty included, while Adjust's event rejects
     * invalid parameters.
     */
    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return eventToken + (revenue == null ? "" : " revenue " + revenue + " " + currency)
                + " partner " + partnerParameters + " callback " + callbackParameters;
    }
}
