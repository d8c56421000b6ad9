/*
 * Tutorial-complete notice with no parameter and no callback, so any result a node reports is
 * dropped.
 */
package com.dorbebex.platform.entity.expand;

import com.dorbebex.common.entity.Result;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.bridge.Bridge;

public class BridgeTutorialComplete extends Bridge<Null, Result> {

    public BridgeTutorialComplete() {
        super(null);
    }
}
