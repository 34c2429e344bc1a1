/*
 * Wraps a RecoverDevice with a selection flag by copying all nine of its fields into a new
 * instance; later setter calls on the source device do not change this copy, and only setSelected
 * changes the flag.
 */
package com.fentetro.fentetro.classes;

public class SelectableItem extends RecoverDevice {
    private boolean isSelected = false;

    public SelectableItem(RecoverDevice device, boolean selected) {
        super(device.getDeviceId(),
                device.getDeviceDescription(),
                device.getDeviceCompanyName(),
                device.getDeviceCompanyLogo(),
                device.getDeviceCompanyUrl(),
                device.getDeviceAppCode(),
                device.getDeviceUserCredit(),
                device.getDeviceUserSymbol(),
                device.getDeviceLastSeen());
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
