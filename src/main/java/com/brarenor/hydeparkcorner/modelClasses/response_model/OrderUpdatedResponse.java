/*
 * Gson reads an order-update reply; success is a boxed Integer, so callers must handle null when
 * the key is missing before unboxing it.
 */
package com.brarenor.hydeparkcorner.modelClasses.response_model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderUpdatedResponse implements Serializable {

    @SerializedName("success")
    private Integer success;
    @SerializedName("order_timestamp")
    private String orderTimestamp;

    public Integer getSuccess() {
        return success;
    }

    public String getOrderTimestamp() {
        return orderTimestamp;
    }
}
