package unnamed;

/**
 * A performance tracer, ticked by its host; each tracer decides on a tick whether to sample.
 */
public interface PerfTracer {
    void onTick();
}
