// Part of the stand-in for the maker's vehicle/order server library, written from this project's callers.
package com.raltafen.vehicle.info.model.po;

/**
 * A vehicle with its bound domain and online flag.
 */
public class VehiclePOExt extends VehiclePO {

    private static final long serialVersionUID = 1L;

    private Long domainId;

    private boolean onLine;

    public VehiclePOExt() {
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    @Override
    public String toString() {
        return "VehiclePOExt{" +
                "domainId=" + domainId +
                ", onLine=" + onLine +
                ", " + super.toString() +
                '}';
    }
}
