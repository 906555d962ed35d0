package unnamed;

/**
 * Told which button of an alert was clicked (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE, or
 * the button's view id), or which list item. D is the alert: the in-page AlertViewNew, or a
 * CompatDialog.
 */
public interface DialogClickListener<D> {
    void onClick(D alertView, int which);
}
