/*
 * Mutable holder for a text and an ExpiryDate mode, which start as an empty string and
 * ExpiryDate.DEFAULT; the setters store any value, null included.
 */
package unnamed;

public final class Settings2 implements SettingsSource {

    public String text = "";
    public ExpiryDate mode = ExpiryDate.DEFAULT;

    public String getText() {
        return text;
    }

    public ExpiryDate getMode() {
        return mode;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setMode(final ExpiryDate mode) {
        this.mode = mode;
    }

}
