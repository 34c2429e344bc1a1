package unnamed;

/**
 * Every hook defaults to returning its input unchanged, so a subclass overrides only the stages it
 * needs.
 */
public abstract class ResultTransformer {
    @Deprecated
    public Stream.Source transformSource(Stream.Source source) {
        return source;
    }

    @Deprecated
    public Throwable transformError(Throwable error) {
        return error;
    }

    @Deprecated
    public Stream.Source transformStart(Stream stream, Stream.Source source) {
        return source;
    }
}
