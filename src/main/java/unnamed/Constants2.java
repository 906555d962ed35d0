/*
 * Holds a shared 4:3 aspect ratio constant for the camera view code.
 */
package unnamed;

import com.valdevia.ajx3.ocr.cameraview.AspectRatio;

public class Constants2 {



  public static final AspectRatio ASPECT_RATIO_4_3 = AspectRatio.of(4,3);



}
