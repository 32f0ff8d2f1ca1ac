// Stand-in for the Tapjoy ad SDK's TJGetCurrencyBalanceListener (not served).
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);
    void onGetCurrencyBalanceResponseFailure(String error);
}
