package unnamed;

/**
 * The policy a TimestampedPolicy holds.
 */
public class Policy {
}
