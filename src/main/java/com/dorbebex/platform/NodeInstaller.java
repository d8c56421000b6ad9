/*
 * Keeps the nodes that plugin managers register in one shared list, filled by install during app
 * startup. Lookups are by node interface, in registration order. The listener form of loadNodes
 * works out the interface from the listener's own generic type and flags only the first node it
 * passes.
 */
package com.dorbebex.platform;

import com.dorbebex.platform.node.INode;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;
import com.dorbebex.platform.node.flag.ISingletonNode;
import com.dorbebex.platform.utils.HpLog;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the nodes the plugins register and hands them out per node interface: only the first
 * match of a singleton type, every match of the others, and a callback to the first only.
 */
public class NodeInstaller implements INodeRegister {

    private static NodeInstaller installer = new NodeInstaller();

    /**
     * Copy-on-write, so a lookup that is iterating the list is not disturbed by a registration
     * made during it.
     */
    private List<INode> nodes = new CopyOnWriteArrayList<>();

    public interface IteratorListener<T> {
        void iterator(T node, boolean hasCallback);
    }

    public static NodeInstaller getInstaller() {
        return installer;
    }

    /**
     * Lets each configured plugin's NodeManager register its nodes, in config order; a plugin that
     * can't be loaded is skipped. The nodes of an earlier install are dropped.
     */
    void install() {
        // Clearing first keeps a second install from registering each node twice.
        nodes.clear();
        for (String name : HpConfig.getConfig().getPluginNames()) {
            // Each name must be a class with a public no-argument constructor that implements
            // INodeManager, or newInstance or the cast fails. Throwable is caught, so errors such
            // as a missing class do not stop the loop.
            try {
                ((INodeManager) Class.forName(name).newInstance()).initNode(this);
            } catch (Throwable e) {
                HpLog.getLog().d("NodeInstaller: plugin " + name + " not loaded: " + e);
            }
        }
    }

    @Override
    public void registerNode(INode node) {
        // There is no duplicate check: a node registered twice is returned twice, except by
        // singleton lookups.
        nodes.add(node);
    }

    @SuppressWarnings("unchecked")
    public <T> void loadNodes(IteratorListener<T> listener) {
        // The node type is the type argument of the listener class's first generic interface. The
        // listener must therefore be a class that names IteratorListener with a concrete type
        // first; a lambda has no such type, and the cast fails.
        ParameterizedType type = (ParameterizedType) listener.getClass().getGenericInterfaces()[0];
        boolean first = true;
        for (Object node : loadNodes((Class<T>) type.getActualTypeArguments()[0])) {
            // hasCallback is true for the first node only: with three matches it goes true, false,
            // false.
            listener.iterator((T) node, first);
            first = false;
        }
    }

    public <T> ArrayList<T> loadNodes(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (INode node : nodes) {
            if (type.isInstance(node)) {
                list.add(type.cast(node));
                // The check is on the requested type, not on the node, so asking for an
                // ISingletonNode type returns at most the first match.
                if (ISingletonNode.class.isAssignableFrom(type)) {
                    break;
                }
            }
        }
        return list;
    }
}
