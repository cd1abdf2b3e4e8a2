/*
 * Maps English claim status codes to Chinese labels, using a map built once from two parallel
 * arrays.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.util.HashMap;

public class InsuranceClaimStatus {
    public static final String[] claimStatusEn = {"Application", "Accepted", "Unaccepted", "CountingLoss", "Payment"};
    public static final String[] claimStatusCn = {"申请", "已受理", "未受理", "定损", "已赔付"};

    /**
     * Must stay below both arrays: static fields initialise in text order, so placing the map
     * first would loop over arrays that are still null.
     */
    public static final HashMap<String, String> claimStatusEn2CnMap = initClaimStatusMap();

    private static HashMap<String, String> initClaimStatusMap() {
        HashMap<String, String> map = new HashMap<>();
        // Pairs by index, e.g. "Accepted" at index 1 maps to 已受理, so both arrays must keep the
        // same length and order.
        for (int i = 0; i < claimStatusCn.length; i++) {
            map.put(claimStatusEn[i], claimStatusCn[i]);
        }
        return map;
    }
}
