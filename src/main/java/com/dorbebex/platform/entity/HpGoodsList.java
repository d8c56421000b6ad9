/*
 * A Result carrying goods entries; the list starts empty, never null, and getList returns it live.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class HpGoodsList extends Result {

    private ArrayList<HpGoodsInfo> list = new ArrayList<>();

    public List<HpGoodsInfo> getList() {
        return list;
    }
}
