/*
 * Lazily creates one list of IllegalInfo entries shared across the process; every caller fills and
 * reads that same list.
 */
package cn.com.pelrara.securities_police.model.illegalUpload;

import java.util.ArrayList;

/**
 * 安防违章类型
 */

public class IllegalType  {
    private static ArrayList<IllegalInfo> mIllegalInfoList;

    /**
     * Synchronized on the class, so concurrent first calls cannot create two lists; changes made
     * to the returned list do not go through this lock.
     */
    public   synchronized static ArrayList<IllegalInfo> getInstance() {
        if (mIllegalInfoList == null) {
            mIllegalInfoList = new ArrayList<>();
        }
        return mIllegalInfoList;
    }

}
