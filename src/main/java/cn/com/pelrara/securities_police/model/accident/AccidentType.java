/*
 * Accident category tables: two constants for a single-party or multi-party accident, plus
 * parallel Chinese and English arrays of thirteen detailed types. A static map from English key to
 * Chinese label is built from the arrays when the class loads.
 */
package cn.com.pelrara.securities_police.model.accident;

import java.util.HashMap;

public class AccidentType {

    /**
     * Codes that tell single-party accidents apart from multi-party ones; they are separate from
     * the detailed type list below.
     */
    public static final String ACCIDENT_TYPE_SINGLE="Single";
    public static final String ACCIDENT_TYPE_MULTIPLE="Multiple";


    /**
     * Parallel with AccidentTypeEn: index i in both names the same type, e.g. index 1 pairs "追尾"
     * with "Shunt".
     */
    public static String[] AccidentType = new String[]{"个人事故", "追尾", "溜倒车", "逆行", "开关门", "违反信号灯", "未让规定让行", "违反标志标线", "撞固定物", "路边翻坠", "路面侧翻", "停放受损", "其他"};
    public static String[] AccidentTypeEn = new String[]{"Personal", "Shunt", "Sliding", "Retrograde", "SwitchDoor", "ViolationLights", "ViolationAvoid", "ViolationSign", "CollisionFixtures", "RoadsideRollover", "RoadRollover", "ParkingImpaired", "Other"};
    /**
     * Must stay below the two arrays, since static initializers run in text order and the builder
     * reads both arrays.
     */
    public static HashMap<String, String> AccidentTypeMap = initAccidentTypeMap();


    private static HashMap<String, String> initAccidentTypeMap() {
        HashMap<String, String> accidentTypeMap = new HashMap<String, String>();
        for (int i = 0; i < AccidentType.length; i++) {
            accidentTypeMap.put(AccidentTypeEn[i], AccidentType[i]);
        }
        return accidentTypeMap;
    }
}
