/*
 * Groups one single-method interface per Activity lifecycle event, each extending IMultipleNode,
 * so a node implements only the events it needs. Every method receives the Activity plus that
 * event's own arguments, such as the saved Bundle, a new Intent, request and result codes, or
 * permission results.
 */
package com.dorbebex.platform.node;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeGameLife {

    interface OnCreate extends IMultipleNode {
        void onCreate(Activity activity, Bundle savedInstanceState);
    }

    interface OnStart extends IMultipleNode {
        void onStart(Activity activity);
    }

    interface OnRestart extends IMultipleNode {
        void onRestart(Activity activity);
    }

    interface OnResume extends IMultipleNode {
        void onResume(Activity activity);
    }

    interface OnPause extends IMultipleNode {
        void onPause(Activity activity);
    }

    interface OnStop extends IMultipleNode {
        void onStop(Activity activity);
    }

    interface OnDestroy extends IMultipleNode {
        void onDestroy(Activity activity);
    }

    interface OnNewIntent extends IMultipleNode {
        void onNewIntent(Activity activity, Intent intent);
    }

    interface OnActivityResult extends IMultipleNode {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * permissions and grantResults are parallel arrays from the same request, matched by index.
     */
    interface OnRequestPermissionsResult extends IMultipleNode {
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
