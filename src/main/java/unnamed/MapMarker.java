package unnamed;

import java.io.Serializable;

/**
 * A machine near the user, as the server's Search answer lists it: position, title, snippet and
 * distance.
 */
public class MapMarker implements Serializable
{
    public final double lat;
    public final double lon;
    public final String title;
    public final String snip;
    public final int dist;

    public MapMarker(double lat, double lon, String title, String snip, int dist)
    {
        this.lat = lat;
        this.lon = lon;
        this.title = title;
        this.snip = snip;
        this.dist = dist;
    }
}
