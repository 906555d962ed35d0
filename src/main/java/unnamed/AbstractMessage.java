/*
 * Base for self-typed messages: each message names its own builder type, and `newBuilder` wraps
 * the message in a `MessageBuilder`. The builder's merge first checks the other message against
 * the class of `defaultInstance()`, then hands the typed message to the subclass's `doMergeFrom`.
 */
package unnamed;

public abstract class AbstractMessage<MessageType extends AbstractMessage<MessageType, BuilderType>,
        BuilderType extends AbstractMessage.AbstractMessageBuilder<MessageType, BuilderType>>
        implements MessageLite {

    public int memoizedHashCode = 0;

    public MessageBuilder newBuilder() {
        return new MessageBuilder(this);
    }

    public abstract static class AbstractMessageBuilder<
            MessageType extends AbstractMessage<MessageType, BuilderType>,
            BuilderType extends AbstractMessage.AbstractMessageBuilder<MessageType, BuilderType>>
            implements MessageLite.MessageLiteBuilder {

        public static MessageBuilder newBuilderFor(MessageLite m) {
            return new MessageBuilder(m);
        }

        public abstract BuilderType doMergeFrom(MessageType b);

        @SuppressWarnings("unchecked")
        public BuilderType mergeFromInternal(MessageLite other) {
            // `isInstance` also accepts subclasses of the default instance's class, and returns
            // false for null, so a null `other` ends in the `IllegalArgumentException`.
            if (!defaultInstance().getClass().isInstance(other)) {
                throw new IllegalArgumentException(
                        "mergeFrom(MessageLite) can only merge " + "messages of the same type.");
            }

            // This unchecked cast only holds because of the class check above.
            doMergeFrom((MessageType) other);
            // Returns this cast to `BuilderType`, which holds only if the concrete builder
            // declares itself as its own `BuilderType`.
            return (BuilderType) this;
        }

        @Override
        public MessageLite.MessageLiteBuilder mergeFrom2(final MessageLite other) {
            // Drops the typed result and returns this builder; a type mismatch still propagates as
            // `IllegalArgumentException`.
            mergeFromInternal(other);
            return this;
        }
    }
}
