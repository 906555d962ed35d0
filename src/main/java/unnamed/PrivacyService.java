package unnamed;

import androidx.annotation.Nullable;

/**
 * Privacy consent: whether the user has agreed, and the privacy dialog that asks.
 */
public interface PrivacyService {
    boolean isPrivacyAgreed();

    /**
     * Shows the privacy dialog (titled name, or the default title when null); the handler gets
     * the user's answer.
     */
    void showPrivacy(@Nullable String name, EventHandler eventHandler);
}
