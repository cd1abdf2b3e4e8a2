/*
 * Holds two shared constants: a preference name string and the integer code 0x10, which is 16.
 */
package cn.com.pelrara.securities_police.model.config;

public class ConstConfig {

    public static final String PELRARA_KAOQIN_SHARED_PREFERENCE = "pelrara_sercurity_shared_preference_config";

    public static final int REFRESH_ME_INFO = 0x10;

}
