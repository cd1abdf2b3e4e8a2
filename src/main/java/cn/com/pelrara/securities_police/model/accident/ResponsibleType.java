/*
 * Maps the five English responsibility codes to their Chinese labels by array position, and also
 * exposes both arrays as lists. For example, at index 1 the loop maps Major to 主要责任.
 */
package cn.com.pelrara.securities_police.model.accident;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ResponsibleType {
	public static String[] responsibleType = new String[]{"全责", "主要责任", "次要责任", "同等责任", "无责任"};
	public static String[] responsibleTypeEn = new String[]{"Full", "Major", "Minor", "Same", "Not"};
	public static HashMap<String, String> responsibleTypeMap = init();

	/**
	 * Arrays.asList returns fixed-size views backed by the arrays, so add or remove throws, while
	 * changes made to the arrays show through in the lists.
	 */
	public static List<String> responsibleTypeList = Arrays.asList(responsibleType);
	public static List<String> responsibleTypeEnList = Arrays.asList(responsibleTypeEn);

	private static HashMap<String, String> init() {
		HashMap<String, String> responsibleTypeMap = new HashMap<String, String>();
		for (int i=0;i<responsibleType.length;i++){
			responsibleTypeMap.put(responsibleTypeEn[i],responsibleType[i]);
		}
		return responsibleTypeMap;
	}
}
