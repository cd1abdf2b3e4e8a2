/*
 * Maps the English accident status codes used in data to their Chinese labels for display. Two
 * parallel arrays share an index per status, and a static map is built from them when the class
 * loads.
 */
package cn.com.pelrara.securities_police.model.accident;

import java.util.HashMap;

public class AccidentStatus {
    /**
     * Both arrays have nine entries and must stay aligned, e.g. index 2 pairs "已受理" with
     * "Accepted".
     */
    public static final String[] accidentStatus = new String[]{"报警", "未受理", "已受理", "责任认定", "未鉴定", "已鉴定", "未确认", "已确认", "已报案"};
    public static final String[] accidentStatusEn = new String[]{"Accepting", "Unaccepted", "Accepted", "Identifing", "Unidentify", "Identify", "Unconfirmed", "Confirmed", "Reported"};
    /**
     * Declared after the arrays so they are already set when initMap runs during static
     * initialization.
     */
    public static final HashMap<String, String> accidentStatusEn2CnMap = initMap();

    private static HashMap<String, String> initMap() {
        HashMap<String, String> litigantMap = new HashMap<String, String>();
        for (int i = 0; i < accidentStatusEn.length; i++) {
            litigantMap.put(accidentStatusEn[i], accidentStatus[i]);
        }
        return litigantMap;
    }
}
