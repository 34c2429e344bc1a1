/*
 * Builds a Content-Type header value from a media type and a charset; the constructor is private,
 * so instances come only from MimeType.withCharset.
 */
package app.http;

import java.nio.charset.Charset;

/**
 * A Content-Type header value: a media type and its charset.
 */
public final class ContentType {
    private final MimeType mimeType;
    private final Charset charset;

    private ContentType(MimeType mimeType, Charset charset) {
        this.mimeType = mimeType;
        this.charset = charset;
    }

    /**
     * For example, APPLICATION_JSON with UTF-8 builds "application/json; charset=UTF-8", using the
     * charset's canonical name.
     */
    public String build() {
        return mimeType.getValue() + "; charset=" + charset.name();
    }

    public enum MimeType {
        APPLICATION_JSON("application/json"),
        APPLICATION_JOSE("application/jose+json");

        private final String value;

        MimeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public ContentType withCharset(Charset charset) {
            return new ContentType(this, charset);
        }
    }
}
