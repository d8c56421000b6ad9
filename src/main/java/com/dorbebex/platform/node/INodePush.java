/*
 * Declares push calls: post content with a delay under a push id, clear one notification by id or
 * all, and start UDP push for a server, port and user.
 */
package com.dorbebex.platform.node;

import android.content.Context;

import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodePush extends ISingletonNode {

    void nodePushNotification(Context context, String content, int delay, int pushId);

    void nodeCleanAllNotification(Context context);

    void nodeCleanNotification(Context context, int id);

    void nodeUdpPush(Context context, String serverIp, String port, String userName);
}
