/*
 * A plain EventObject carrying only its source; NodeHandler receives it.
 */
package unnamed;

public class NodeEvent extends java.util.EventObject {
    public NodeEvent(Object source) {
        super(source);
    }
}
