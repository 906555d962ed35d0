package unnamed;

/**
 * Gets the conversation asked for, or the error.
 */
public interface ConversationCallback {
    void onResult(GroupInfo info);

    void onError(ImError error);
}
