/*
 * Base contract for MVP views, which only requires a tag string.
 */
package cn.com.pelrara.securities_police.mvp.base;

/**
 * MVP模式中，View的基类接口
 */
public interface TrafficBaseView {
    String getTag();
}
