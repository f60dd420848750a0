package unnamed;

import java.io.PrintWriter;
import java.io.Writer;

/** Where a handler's output goes; flush hands what is buffered on to the writer. */
public class Sink extends PrintWriter {
    public Sink(Writer out) {
        super(out);
    }
}
