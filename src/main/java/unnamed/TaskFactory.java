/*
 * Builds a typed PagTask from request params and a replace flag.
 */
package unnamed;

public interface TaskFactory<R> {
    PagTask<R> createTask(RequestParams params, boolean isReplace);
}
