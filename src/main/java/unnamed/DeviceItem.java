package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One machine of the device grid: its name and address, the user's choices (preferred, nickname,
 * auto-connect), the selection and connection status, and the signal readings of the scans.
 * Status: 0 idle, 1 connecting, 2 connected; only the item being connected has status above 0.
 */
public class DeviceItem implements Cloneable {

    // Older than this, the last reading no longer counts and the averaged samples are dropped
    public static final long BUFFER_AGE_MS = 10000L;
    // Not near (-80 dBm or stronger) for this long, the device counts as gone
    public static final long SIGNAL_AGE_MS = 30000L;
    // Samples kept for the average
    public static final int MAX_SAMPLES = 5;

    private String name = "";
    private String address = "";
    private String description = "";
    private String nickname = "";
    private boolean preferred = false;
    private boolean inRange = false;
    private boolean autoConnect = false;
    private int rssi = 0;
    private int signalLevel = 0;
    private boolean connected = false;
    private int signalCount = 0;
    private Date lastNear = new Date();
    private Date lastSeen = new Date();
    private boolean selected = false;
    private int status = 0;
    private ArrayList<Integer> samples = new ArrayList<>();

    public DeviceItem() {
    }

    public DeviceItem(String name, String address, String description, String nickname, boolean preferred, boolean inRange,
                      boolean autoConnect, int rssi, int signalLevel, boolean connected, int signalCount, Date lastNear, Date lastSeen) {
        this.name = name;
        this.address = address;
        this.description = description;
        this.nickname = nickname;
        this.preferred = preferred;
        this.inRange = inRange;
        this.autoConnect = autoConnect;
        this.rssi = rssi;
        this.signalLevel = signalLevel;
        this.connected = connected;
        this.signalCount = signalCount;
        this.lastNear = lastNear;
        this.lastSeen = lastSeen;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DeviceItem copy = (DeviceItem) super.clone();
        copy.samples = new ArrayList<>(samples);
        return copy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public boolean isInRange() {
        return inRange;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setSignalCount(int signalCount) {
        this.signalCount = signalCount;
    }

    public void setLastNear(Date lastNear) {
        this.lastNear = lastNear;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void addRssiSample(int rssi) {
        samples.add(rssi);
        if (samples.size() > MAX_SAMPLES)
            samples.remove(0);
        signalCount++;
    }

    // Average of the kept samples; the last reading when there are none
    public int getAverageRssi() {
        if (samples.isEmpty())
            return rssi;
        int sum = 0;
        for (Integer sample : samples)
            sum += sample;
        return sum / samples.size();
    }

    public void clearSignalBuffer() {
        samples.clear();
    }

    // Seen again after the first reading, so a single stray reading does not add a tile
    public boolean isReady() {
        return signalCount > 0;
    }

    public boolean isBufferOld() {
        return new Date().getTime() - lastSeen.getTime() > BUFFER_AGE_MS;
    }

    public boolean isSignalOld() {
        return new Date().getTime() - lastNear.getTime() > SIGNAL_AGE_MS;
    }
}
