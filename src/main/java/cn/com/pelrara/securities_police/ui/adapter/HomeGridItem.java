/*
 * Holds one home grid cell: a local drawable, a title and optional HomeAddons whose photo is
 * loaded when the drawable is null. The fields are public and set by a constructor or directly.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.graphics.drawable.Drawable;

import cn.com.pelrara.securities_police.model.entity.HomeAddons;

public class HomeGridItem {
    public Drawable itemImage;
    public String title;
    public HomeAddons addons;

    public HomeGridItem() {
    }

    public HomeGridItem(Drawable itemImage, String title) {
        this.itemImage = itemImage;
        this.title = title;
    }

    public HomeGridItem(Drawable itemImage, String title, HomeAddons addons) {
        this.addons = addons;
        this.itemImage = itemImage;
        this.title = title;
    }
}
