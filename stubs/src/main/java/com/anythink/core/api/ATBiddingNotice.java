// Stand-in for the com.anythink host SDK's bid notice: the host tells the winning or losing adapter.
package com.anythink.core.api;

public interface ATBiddingNotice {
    void notifyBidWin(double price);

    void notifyBidLoss(String lossCode, double winPrice);
}
