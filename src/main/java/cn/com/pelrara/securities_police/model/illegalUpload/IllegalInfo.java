package cn.com.pelrara.securities_police.model.illegalUpload;

/**
 * One violation entry; all four fields are strings and may be null.
 */
public class IllegalInfo {
    public String value;//  违章Id
    public String text;//  违章描述
    public String name;//  违章名称
    public String icon;//  违章图标
}
