/*
 * Maps English terminal names to Chinese labels by pairing the two arrays index by index.
 */
package cn.com.pelrara.securities_police.model.bug;

import java.util.HashMap;

/**
 * 终端类型
 */
public class TerminalType {
    public static final String[] terminalTypiesEn = new String[]{"Android","IOS","WP","Client","Server"};
    public static final String[] terminalTypies = new String[]{"安卓","苹果","微软","客户端","服务端"};

    /**
     * Static fields initialise in textual order, so this must stay below both arrays or initEn2Cn
     * would see them null. The arrays must keep equal length and aligned order.
     */
    public static HashMap<String,String> terminalTypeEn2CnMap = initEn2Cn();
    private static HashMap<String,String> initEn2Cn(){
        HashMap<String,String> plateTypeMap = new HashMap<>();
        for (int i = 0; i < terminalTypiesEn.length; i++) {
            plateTypeMap.put(terminalTypiesEn[i],terminalTypies[i]);
        }
        return plateTypeMap;
    }
}
