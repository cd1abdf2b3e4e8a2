/*
 * Lookup tables for accident proof categories. Parallel arrays give each category a Chinese label,
 * an English key and, for the first eight, a full image and a thumbnail resource. Static maps
 * built from these arrays at class load turn an English key into its label or image id.
 */
package cn.com.pelrara.securities_police.model.accident;

import cn.com.pelrara.securities_police.R;

import java.util.HashMap;

public class AccidentProof {
    /**
     * ProofType and ProofTypeEn are parallel: index i in one describes the same category as index
     * i in the other, e.g. index 6 pairs "车架号" with "VIN".
     */
    public static String[] ProofType = new String[]{"侧前方", "侧后方", "碰撞部位", "车辆全景", "行驶证与驾驶证", "身份证银行卡", "车架号", "身份证正反面", "其它现场图片", "录音"};
    public static String[] ProofTypeEn = new String[]{"AnteroLateral", "PosteriorLateral", "CollidingParts", "VehiclePanorama", "Certificate", "BankIdentification", "VIN", "Identification", "Other", "Audio"};
    /**
     * Holds only eight entries, one for each of the first eight categories, so the image loops
     * stop at ProofType.length - 2.
     */
    public static int[] ProofTypeImg = new int[]{R.mipmap.img_car_antero_lateral, R.mipmap.img_car_posterior_lateral,
            R.mipmap.img_car_colliding_parts, R.mipmap.img_car_vehicle_panorama,
            R.mipmap.img_car_certificate, R.mipmap.img_car_certificate,
            R.mipmap.img_car_vin, R.mipmap.img_car_certificate};
    public static int[] ProofTypeThumbnailImg = new int[]{R.mipmap.thumbnail_img_car_antero_lateral, R.mipmap.thumbnail_img_car_posterior_lateral,
            R.mipmap.thumbnail_img_car_colliding_parts, R.mipmap.thumbnail_img_car_vehicle_panorama,
            R.mipmap.thumbnail_img_car_certificate, R.mipmap.thumbnail_img_car_certificate,
            R.mipmap.thumbnail_img_car_vin, R.mipmap.thumbnail_img_car_certificate};

    /**
     * These initializers rely on the arrays above being declared first; Java runs static
     * initializers in text order, so moving these lines above the arrays would make the builders
     * see null arrays.
     */
    public static HashMap<String, String> ProofTypeMap = initProofTypeMap();
    public static HashMap<String, Integer> ProofTypeImgMap = initProofTypeImgMap();
    public static HashMap<String, Integer> ProofTypeImgThumbnailMap = initProofTypeImgThumbnailMap();


    /**
     * Returns the Chinese label for an English key, or null when the key is unknown.
     */
    public static String getDescrptionFromProofType(String enName) {
        return ProofTypeMap.get(enName);
    }

    private static HashMap<String, String> initProofTypeMap() {
        HashMap<String, String> proofTypeMap = new HashMap<String, String>();
        for (int i = 0; i < ProofType.length; i++) {
            proofTypeMap.put(ProofTypeEn[i], ProofType[i]);
        }
        return proofTypeMap;
    }

    // "Other" and "Audio" have no image
    private static HashMap<String, Integer> initProofTypeImgMap() {
        HashMap<String, Integer> proofTypeMap = new HashMap<String, Integer>();
        // ProofType.length - 2 is 8, which matches the image array length; a new category inserted
        // before the last two would need an image entry too.
        for (int i = 0; i < ProofType.length - 2; i++) {
            proofTypeMap.put(ProofTypeEn[i], ProofTypeImg[i]);
        }
        return proofTypeMap;
    }

    private static HashMap<String, Integer> initProofTypeImgThumbnailMap() {
        HashMap<String, Integer> proofTypeMap = new HashMap<String, Integer>();
        for (int i = 0; i < ProofType.length - 2; i++) {
            proofTypeMap.put(ProofTypeEn[i], ProofTypeThumbnailImg[i]);
        }
        return proofTypeMap;
    }

}
