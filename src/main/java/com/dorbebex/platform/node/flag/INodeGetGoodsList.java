/*
 * Declares fetching the goods list for an Activity through a Bridge whose input and output are
 * both HpGoodsList.
 */
package com.dorbebex.platform.node.flag;

import android.app.Activity;

import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.INode;

public interface INodeGetGoodsList extends INode, ISingletonNode {

    void getGoodsList(Activity activity, Bridge<HpGoodsList, HpGoodsList> bridge);
}
