package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Builds a tree level: the names it is inside (the last is current), and the nodes it visited by name. */
public class NamedVisitor {
    public final List<String> names = new ArrayList<>();
    public final Map<String, VisitedNode> content = new LinkedHashMap<>();

    public void visit(VisitedNode node, String name) {
        content.put(name, node);
    }
}
