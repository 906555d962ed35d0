package unnamed;

/**
 * Listens to an AlertView (AlertView.setOnAlertListener).
 */
public interface AlertListener {
}
