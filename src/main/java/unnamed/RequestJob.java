package unnamed;

/**
 * A request job of type R, as RequestCallback names it when the job starts and ends; nothing
 * reads its members.
 */
public class RequestJob<R> {
}
