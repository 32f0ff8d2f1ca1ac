// Stand-in for the Facebook SDK's callback (not rebuilt: it needs Facebook's app and server).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
