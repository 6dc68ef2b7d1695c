/*
 * One tier as parsed by Gson. If the response omits them, the list stays null and the timeout
 * stays 0.
 */
package com.torrotra.sdk.ling.rma.entity;

import java.util.ArrayList;

/**
 * 一个阶梯（或竞价组）：广告源列表和超时（毫秒）
 */
public class DetailPDtos {
    private ArrayList<DetailPDto> detailPDtos;
    private long timeout;

    public ArrayList<DetailPDto> getDetailPDtos() {
        return detailPDtos;
    }

    public long getTimeout() {
        return timeout;
    }
}
