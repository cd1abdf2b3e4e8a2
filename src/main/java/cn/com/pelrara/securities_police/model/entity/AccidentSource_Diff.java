/*
 * Maps English accident-source codes to Chinese labels by pairing two arrays at the same index
 * into a HashMap built at class load; static fields initialize top to bottom, so the arrays must
 * stay above the map.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.util.HashMap;

/**
 * 事故的数据来源
 */
public class AccidentSource_Diff {
    /**
     * 英文
     */
    public static final String[] accidentSourceEn = {
            "User",
            "Policeman"
    };
    /**
     * 中文翻译
     */
    public static final String[] accidentSource = {
            "普通用户",
            "交警用户"
    };

    /**
     * 默认事故数据来源
     */
    public static final String DEFAULT_DATASOURCE = accidentSourceEn[1];
    /**
     * 事故数据来源 英文至中文 映射表
     */
    public static HashMap<String, String> accidentSourceEn2CnMap = initEn2Cn();

    private static HashMap<String, String> initEn2Cn() {
        HashMap<String, String> plateTypeMap = new HashMap<>();
        // With equal lengths, "User" maps to 普通用户 and "Policeman" to 交警用户; a shorter Chinese array
        // would throw here.
        for (int i = 0; i < accidentSourceEn.length; i++) {
            plateTypeMap.put(accidentSourceEn[i], accidentSource[i]);
        }
        return plateTypeMap;
    }

}
