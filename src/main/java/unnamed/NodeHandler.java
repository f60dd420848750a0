/*
 * Receives a node event together with an untyped context object.
 */
package unnamed;

public interface NodeHandler {
    void handle(NodeEvent event, Object context);
}
