package app.http;

/**
 * The request methods; a POST carries a body, a GET none.
 */
public enum HttpMethod {
    GET(false),
    POST(true);

    private final boolean body;

    HttpMethod(boolean body) {
        this.body = body;
    }

    public String getVerb() {
        return name();
    }

    public boolean hasBody() {
        return body;
    }

    public static boolean allowsBody(HttpMethod method) {
        return method.hasBody();
    }

    public static boolean requiresBody(HttpMethod method) {
        return method.hasBody();
    }
}
