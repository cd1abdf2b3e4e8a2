/*
 * Holds one add-on entry (id, title, name, phonetic, description, disabled flag, icon and request
 * address) and parses a JSON array into a list of them. getHomeAddonList reads each element's
 * eight keys by name with strict org.json getters and fills a new object through its setters. The
 * disable flag is written by the parser and read only by toString within this class.
 */
package cn.com.pelrara.securities_police.model.entity;

import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAddons implements Serializable{

    private String id;//插件ID

    private String title;//标题

    private String name;//名称

    private String phonetic;//拼音

    private String description;//描述

    private boolean disable;//是否禁用

    private String photo;//图标

    private String requestUrl;//地址

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds one entry per element in array order; resultArray must not be null, since only
     * JSONException is caught. The catch wraps the whole loop, so the first missing or mistyped
     * key ends parsing, logs the message through LogUtil and returns the entries done so far: with
     * five elements where the fourth lacks "photo", three come back.
     */
    public static ArrayList<HomeAddons> getHomeAddonList(JSONArray resultArray){
        ArrayList<HomeAddons> homeList = new ArrayList<>();
        try {
            for (int k = 0 ; k < resultArray.length(); k++){
                HomeAddons addons = new HomeAddons();
                JSONObject object = resultArray.getJSONObject(k);
                addons.setDescription(object.getString("description"));
                addons.setDisable(object.getBoolean("disable"));
                addons.setId(object.getString("id"));
                addons.setName(object.getString("name"));
                addons.setTitle(object.getString("title"));
                addons.setPhonetic(object.getString("phonetic"));
                addons.setPhoto(object.getString("photo"));
                addons.setRequestUrl(object.getString("requestUrl"));
                // Added only after all eight keys were read, so an element that fails partway
                // never enters the list.
                homeList.add(addons);
            }
        } catch (JSONException e) {
            LogUtil.e("getHomeAddonList","JSONException="+e.getMessage());
        }
        return homeList;
    }

    /**
     * Field order here differs from declaration order: phonetic and description print before name.
     */
    @Override
    public String toString() {
        return "HomeAddons{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", phonetic='" + phonetic + '\'' +
                ", description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", disable=" + disable +
                ", photo='" + photo + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                '}';
    }
}
