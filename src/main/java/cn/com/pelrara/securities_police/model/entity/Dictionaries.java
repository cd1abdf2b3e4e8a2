package cn.com.pelrara.securities_police.model.entity;

/**
 * A dictionary item of the server (accident types, traffic laws, ...): name is the code, text the
 * label, tag a grouping and value a code the item stands for.
 */
public class Dictionaries {

    public String name;
    public String text;
    public String tag;
    public String value;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
