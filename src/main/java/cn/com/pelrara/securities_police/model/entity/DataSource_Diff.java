/*
 * Maps lowercase data-source codes to Chinese labels by pairing two arrays at the same index into
 * a HashMap built at class load; DEFAULT_DATASOURCE is the second code, "police".
 */
package cn.com.pelrara.securities_police.model.entity;

import java.util.HashMap;

/**
 * 数据来源
 */
public class DataSource_Diff {
    /**
     * 英文
     */
    public static final String[] dataSourceEn = {
            "user",
            "police"
    };
    /**
     * 中文翻译
     */
    public static final String[] dataSource = {
            "普通用户版",
            "交警版"
    };

    /**
     * 默认数据来源
     */
    public static final String DEFAULT_DATASOURCE = dataSourceEn[1];
    /**
     * 数据来源 英文至中文 映射表
     */
    public static HashMap<String, String> dataSourceEn2CnMap = initEn2Cn();

    private static HashMap<String, String> initEn2Cn() {
        HashMap<String, String> plateTypeMap = new HashMap<String, String>();
        // Lookups are case-sensitive: "police" finds 交警版, but "Police" or AccidentSource_Diff's
        // "Policeman" returns null.
        for (int i = 0; i < dataSourceEn.length; i++) {
            plateTypeMap.put(dataSourceEn[i], dataSource[i]);
        }
        return plateTypeMap;
    }

}
