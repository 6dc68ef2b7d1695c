/*
 * Loads one ad source and relays its outcome. setData supplies the SdkSupplier, loadOnly asks the
 * network for supplier.tag and adspotId, and onLoad turns the answer into onAdSucceed or
 * onAdFailed on the shared AdBaseListener. Display events then arrive through onEvent, which
 * subclasses extend for their own event names. Each subclass's show draws the loaded ad only while
 * isAdReady holds, and the bidding methods pass win and loss notices to the loaded ad and do
 * nothing before a load succeeds.
 */
package com.torrotra.sdk.ling.rma.manager.center;

import android.app.Activity;

import com.example.adnetwork.StandInAdNetwork;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;

/**
 * 一个广告源的广告对象：通过 SdkSupplier.tag 对应的广告平台加载，loadOnly 只加载不展示，
 * 加载结果在主线程异步回报一次；竞价结果转告广告平台。
 */
public abstract class AdBaseAdspot implements StandInAdNetwork.Listener {
    /**
     * Public; while true, onLoad drops any result without calling the listener.
     */
    public boolean loadFinish = false;
    public boolean loadSuccess = false;
    protected final Activity activity;
    protected final AdBaseListener listener;
    protected SdkSupplier supplier;
    protected StandInAdNetwork.Ad ad;

    protected AdBaseAdspot(Activity activity, AdBaseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setData(SdkSupplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Requires setData first: with no supplier, reading supplier.tag throws NullPointerException.
     */
    public void loadOnly() {
        StandInAdNetwork.load(supplier.tag, supplier.adspotId, this);
    }

    @Override
    public void onLoad(StandInAdNetwork.Ad ad, String error) {
        // 超时后已被阶梯放弃的广告不再回报
        if (loadFinish) {
            WJLog.max("广告超时后返回，忽略 " + supplier);
            return;
        }
        // A null ad is a failure: the error gets code 9919, with a space and the network's text
        // appended, so "timeout" ends as the 9919 message plus " timeout".
        if (ad == null) {
            listener.onAdFailed(AdError.parseErr("9919", " " + error), supplier);
            return;
        }
        this.ad = ad;
        // When bidding is 2, the configured price is overwritten with the loaded ad's ecpm (an
        // ecpm of 350 replaces a price of 200), and that same SdkSupplier object reaches
        // onAdSucceed.
        if (supplier.bidding == 2) {
            supplier.price = ad.ecpm;
        }
        listener.onAdSucceed(supplier);
    }

    @Override
    public void onEvent(String event) {
        // Event names other than these three are ignored; subclasses check their own names before
        // falling back here.
        switch (event) {
            case "exposure":
                listener.onAdExposure();
                break;
            case "click":
                listener.onAdClicked();
                break;
            case "close":
                listener.onAdClose();
                break;
            default:
        }
    }

    /**
     * True only between a successful load and the ad being shown; the subclasses' show methods do
     * nothing while it is false.
     */
    public boolean isAdReady() {
        return ad != null && !ad.shown;
    }

    public abstract void show();

    public void biddingSuccess(int winPrice, long secondPrice) {
        if (ad != null) {
            ad.notice("win " + winPrice);
        }
    }

    /**
     * The loaded ad receives one text notice naming the winner's tag, adspot id, price and reason
     * code.
     */
    public void biddingFailed(String winnerTag, int winPrice, int reason, String winnerAdspotId) {
        if (ad != null) {
            ad.notice("loss to " + winnerTag + "/" + winnerAdspotId + " at " + winPrice + " reason " + reason);
        }
    }

    /**
     * 外部聚合竞价结果
     */
    public void thirdPlatformBidResult(boolean win, int price) {
        if (ad != null) {
            ad.notice((win ? "outer win " : "outer loss to ") + price);
        }
    }
}
