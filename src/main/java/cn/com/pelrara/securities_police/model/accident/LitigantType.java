/*
 * Maps the three English party codes to their Chinese labels by matching array positions. The map
 * is built after both arrays during class initialisation, so the arrays must stay declared above
 * it and keep equal lengths.
 */
package cn.com.pelrara.securities_police.model.accident;

import java.util.HashMap;

public class LitigantType {
	//本方:Onself，乙方：SecondMan，丙方：ThreeMan
	public static String[] litigantTypeEn = new String[]{"Onself", "SecondMan", "ThreeMan"};
	public static String[] litigantType = new String[]{"本方", "乙方", "丙方"};
	public static HashMap<String, String> litigantMap = init();

	private static HashMap<String, String> init() {
		HashMap<String, String> litigantMap = new HashMap<String, String>();
		for (int i=0;i<litigantTypeEn.length;i++){
			litigantMap.put(litigantTypeEn[i],litigantType[i]);
		}
		return litigantMap;
	}
}
