/*
 * Process-wide static holder for SG flags, a token and an SGImp instance. The two helpers forward
 * strings to the installed SGImp and return the input unchanged when none is set.
 */
package unnamed;

import com.valdevia.business.jni.SGImp;

public class SgState {

  public static boolean sgLoggingEnabled;
  public static boolean sgInitialized;
  public static boolean sgEnabled;
  public static String sgToken;
  public static SGImp sgImpl;

  public static boolean isSgLoggingEnabled() {
    return sgLoggingEnabled;
  }

  public static void setSgLoggingEnabled(boolean loggingEnabled) {
    sgLoggingEnabled = loggingEnabled;
  }

  public static boolean isSgInitialized() {
    return sgInitialized;
  }

  public static void setSgInitialized(boolean initialized) {
    sgInitialized = initialized;
  }

  public static boolean isSgEnabled() {
    return sgEnabled;
  }

  public static void setSgEnabled(boolean enabled) {
    sgEnabled = enabled;
  }

  public static String getSgToken() {
    return sgToken;
  }

  public static void setSgToken(String token) {
    sgToken = token;
  }

  public static void setSgImpl(SGImp sgImplementation) {
    sgImpl = sgImplementation;
  }

  public static String sgTransform(String input) {
    // Reading the field into a local once means a concurrent setSgImpl(null) between the check and
    // the call can't cause a null dereference.
    SGImp impl = sgImpl;
    if (impl != null) {
      return impl.transform(input);
    }
    return input;
  }

  public static String processWithSg(String input, int threshold, int offset) {
    SGImp impl = sgImpl;
    if (impl != null) {
      return impl.process(input, threshold, offset);
    }
    return input;
  }
}
