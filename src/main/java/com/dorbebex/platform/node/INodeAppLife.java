/*
 * Groups two application callbacks, each a multiple node, so every registered node gets
 * attachBaseContext and onCreate.
 */
package com.dorbebex.platform.node;

import android.app.Application;
import android.content.Context;

import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * Application callbacks, run by AppLife from the manifest's Application.
 */
public interface INodeAppLife {

    interface AttachBaseContext extends IMultipleNode {
        void attachBaseContext(Application application, Context base);
    }

    interface OnCreate extends IMultipleNode {
        void onCreate(Application application);
    }
}
