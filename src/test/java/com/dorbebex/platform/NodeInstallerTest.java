/*
 * Checks how NodeInstaller visits the registered nodes of one interface, in registration order,
 * and how it flags which node gets the callback.
 */
package com.dorbebex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.INodeApiSupport;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeLogin;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NodeInstallerTest {

    /**
     * One class implementing two node types, registered twice, shows how each type treats
     * duplicates.
     */
    static class Channel implements INodeInit, INodeLogin {
        public void nodeInit(Activity activity, Bridge<HpConfig, ResultInit> bridge) {
        }

        public void nodeLogin(Activity activity, boolean startNewGame, Bridge<HpUserInfo, ResultLogin> bridge) {
        }
    }

    @Test
    public void firstMatchGetsTheCallbackAndSingletonTypesYieldOneNode() {
        // A fresh installer keeps this test apart from the shared one.
        NodeInstaller installer = new NodeInstaller();
        Channel first = new Channel();
        Channel second = new Channel();
        installer.registerNode(first);
        installer.registerNode(second);

        final List<Object> seen = new ArrayList<>();
        // Both instances are visited for INodeInit, in registration order, and only the first is
        // told it has the callback.
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeInit>() {
            @Override
            public void iterator(INodeInit node, boolean hasCallback) {
                seen.add(node);
                seen.add(hasCallback);
            }
        });
        // For INodeLogin only the first instance is visited at all, since that type yields a
        // single node.
        installer.loadNodes(new NodeInstaller.IteratorListener<INodeLogin>() {
            @Override
            public void iterator(INodeLogin node, boolean hasCallback) {
                seen.add(node);
                seen.add(hasCallback);
            }
        });

        List<Object> expected = new ArrayList<>();
        expected.add(first);
        expected.add(true);
        expected.add(second);
        expected.add(false);
        expected.add(first);
        expected.add(true);
        assertEquals(expected, seen);
        // A type that no registered node implements gives an empty list.
        assertTrue(installer.loadNodes(INodeApiSupport.class).isEmpty());
    }
}
