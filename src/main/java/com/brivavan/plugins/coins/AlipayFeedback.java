/*
 * Callback that receives a payment outcome code, the item id, a message and a trade identifier.
 */
package com.brivavan.plugins.coins;

public interface AlipayFeedback {

    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR = 2;
    
    void feedback(int status, int itemID, String message, String priceID);
}
