/*
 * Stand-in for the measurement library's flag registry: the flags BlockingResultTask and ServiceTaskRunnable read.
 */
package unnamed;

public final class ConfigFlags {
    public static final TypedKey<Object> REQUESTED_FLAG = new TypedKey<>();
    public static final TypedKey<Boolean> DIRECT_DISPATCH = new TypedKey<>();
}
