/*
 * Holds either a value or an error, built through of or ofError. Success means the error is null,
 * so of(null) still counts as success.
 */
package unnamed;

public class Result2<T> {
    public final T value;
    public final ResultError error;

    public Result2(T value) {
        this.value = value;
        this.error = null;
    }

    public Result2(ResultError error) {
        this.value = null;
        this.error = error;
    }

    public static <T> Result2<T> of(T value) {
        return new Result2<>(value);
    }

    public static <T> Result2<T> ofError(ResultError error) {
        return new Result2<>(error);
    }

    public void accept(ResultConsumer consumer){
    }

    /**
     * Value construction always leaves error null.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public ResultError getError() {
        return error;
    }

    public T getValue() {
        return value;
    }
}
