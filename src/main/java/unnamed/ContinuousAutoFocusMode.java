/*
 * A FocusMode that is fixed to FocusSettings.Mode.CONTINUOUS.
 */
package unnamed;

public class ContinuousAutoFocusMode extends FocusMode {

    public ContinuousAutoFocusMode() {
        super(FocusSettings.Mode.CONTINUOUS);
    }

}
