/*
 * Callback that takes an array of short gain values and a gain count.
 */
package unnamed;

public interface SampleConsumer {

    void consume(short[] gains, int numGains);
}
