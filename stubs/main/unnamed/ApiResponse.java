/*
 * Stand-in for the Firebase Auth reply (not served) whose value TaskResultCallback hands on. It keeps its value.
 */
package unnamed;

public final class ApiResponse {

    private final Object value;

    public ApiResponse(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
