/*
 * Login by the single login node, told whether a new game starts; it answers with ResultLogin
 * through a bridge carrying HpUserInfo.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeLogin extends ISingletonNode {

    void nodeLogin(Activity activity, boolean startNewGame, Bridge<HpUserInfo, ResultLogin> bridge);
}
