/*
 * Turns both bid outcomes of one splash into the same JSON post: notifyBidWin and notifyBidLoss
 * differ only in the win flag and the loss code they pass to sendBidInfo.
 */
package com.anythink.network.aqy;

import android.util.Log;

import com.anythink.core.api.ATBiddingNotice;
import com.mcto.sspsdk.IQySplash;

import org.json.JSONObject;

/**
 * Reports the host's bid result for one splash (win or loss) to the bid-info URL, off the calling
 * thread, through AqyATHttpUtils.
 */
public class AqyATBiddingNotice implements ATBiddingNotice {
    private final String tag = AqyATBiddingNotice.class.getSimpleName();
    /**
     * May be null, in which case the posted price of this splash is 0.
     */
    private final IQySplash splash;
    private final String unitId;

    public AqyATBiddingNotice(IQySplash splash, String unitId) {
        this.splash = splash;
        this.unitId = unitId;
    }

    @Override
    public void notifyBidWin(double price) {
        sendBidInfo(true, price, "");
    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice) {
        sendBidInfo(false, winPrice, lossCode);
    }

    /**
     * Builds the body on the caller's thread. price is the splash's own price from
     * AqyATInitManager.getPrice, while win_price is the figure the caller passed. A win sends an
     * empty loss_code.
     */
    private void sendBidInfo(boolean win, double winPrice, String lossCode) {
        final String params;
        try {
            params = new JSONObject()
                    .put("unit_id", unitId)
                    .put("win", win)
                    .put("price", splash == null ? 0 : AqyATInitManager.getInstance().getPrice(splash.getAdExtra()))
                    .put("win_price", winPrice)
                    .put("loss_code", lossCode)
                    .put("ts", System.currentTimeMillis())
                    .toString();
        } catch (Throwable e) {
            // Any failure while building the body, including reading the ad extra, is logged and
            // nothing is sent.
            Log.e(tag, "bid info: " + e.getMessage());
            return;
        }
        // Every notice starts its own thread; the reply is only logged, and a failed post is not
        // retried.
        new Thread(() -> AqyATHttpUtils.sendPostRequest(params, new AqyATHttpUtils.OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(tag, "bid info sent: " + result);
            }

            @Override
            public void onError(int responseCode, String result) {
                Log.e(tag, "bid info failed: " + responseCode + " " + result);
            }
        })).start();
    }
}
