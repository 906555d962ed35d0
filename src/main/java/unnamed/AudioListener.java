package unnamed;

/**
 * Set on the Sophon data centre and handed to its worker, which keeps it; nothing here calls it.
 */
public interface AudioListener {
}
