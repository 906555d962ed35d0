package unnamed;

import com.valdevia.widget.ui.AlertViewNew;

/**
 * Told which button of an alert was clicked (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE),
 * or which list item.
 */
public interface DialogClickListener {
    void onClick(AlertViewNew alertView, int which);
}
