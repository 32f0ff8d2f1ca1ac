/*
 * A single listener object for three Tapjoy listener interfaces. The currency-balance and video
 * callbacks do nothing. The placement callbacks only log the callback name followed directly by
 * the placement name, with no separator. One instance is kept in MainActivity.tapjoyEvents.
 */
package com.privinia.external_asiasoft_main;

import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;

public class TapjoyEvents implements TJGetCurrencyBalanceListener, TJPlacementListener, TJPlacementVideoListener
{
    static final String TAG                          = "afw.TapjoyEvents";
    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {}

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {}

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement)
    {
        Log.i(TAG, "onRequestSuccess" + tjPlacement.getName());
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError)
    {
        // Only the placement name is logged; tjError is not.
        Log.i(TAG, "onRequestFailure" + tjPlacement.getName());
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement)
    {
        Log.i(TAG, "onContentReady" + tjPlacement.getName());
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement)
    {
        Log.i(TAG, "v" + tjPlacement.getName());
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement)
    {
        Log.i(TAG, "onContentDismiss" + tjPlacement.getName());
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId)
    {
        // Logging only. The request is not acted on, and productId is not logged.
        Log.i(TAG, "onPurchaseRequest" + tjPlacement.getName());
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity)
    {
        // itemId and quantity are ignored, so this listener grants no reward.
        Log.i(TAG, "onRewardRequest" + tjPlacement.getName());
    }

    // Implementing TJPlacementVideoListener interface
    @Override
    public void onVideoStart(TJPlacement placement) {

    }

    @Override
    public void onVideoError(TJPlacement placement, String message)
    {

    }

    @Override
    public void onVideoComplete(TJPlacement placement)
    {

    }

}
