/*
 * Pairs a dialog id with a transfer destination, and counts two pairs as equal when both values
 * match, ignoring case.
 */
package com.alrotix.desktopagent.model;

public class AutoTransferModel {

    public String getOriginatordialogId() {
        return originatordialogId;
    }

    public void setOriginatordialogId(String originatordialogId) {
        this.originatordialogId = originatordialogId;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    private String originatordialogId;
    private String toAddress;

    public AutoTransferModel(String transferringDialogId, String destination) {
        this.originatordialogId = transferringDialogId;
        this.toAddress = destination;
    }

    /**
     * Ignores case on both fields, so ("D1", "5001") equals ("d1", "5001"), while the same dialog
     * with a different destination is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        final AutoTransferModel other = (AutoTransferModel) obj;
        return (this.originatordialogId.equalsIgnoreCase(other.getOriginatordialogId()) &&
                this.getToAddress().equalsIgnoreCase(other.getToAddress()));
    }
}
