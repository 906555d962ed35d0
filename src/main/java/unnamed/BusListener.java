package unnamed;

import java.util.Observer;

/**
 * Listens to Ajx3PageLifecycle's page events (an Observer of its bus).
 */
public interface BusListener extends Observer {
}
