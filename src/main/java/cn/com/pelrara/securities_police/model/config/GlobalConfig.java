/*
 * Empty class that declares no fields or methods, so it carries no configuration values.
 */
package cn.com.pelrara.securities_police.model.config;

public class GlobalConfig {
}
