package unnamed;

import java.util.List;

/** Answers the trace spans recorded for an id. */
public interface SpanProvider {
    List listSpans(Integer id);
}
