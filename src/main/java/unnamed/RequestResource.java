package unnamed;

/**
 * The resource of type Z a request job ends with, as RequestCallback names it; nothing reads its
 * members.
 */
public class RequestResource<Z> {
}
