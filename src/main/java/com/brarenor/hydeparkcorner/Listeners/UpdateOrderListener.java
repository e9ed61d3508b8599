/*
 * Callback that delivers the OrderUpdatedResponse after an order update.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.response_model.OrderUpdatedResponse;

public interface UpdateOrderListener {
    void onOrderUpdated(OrderUpdatedResponse response);
}
