/*
 * Plain mutable value object for one type configuration entry. It is filled either all at once by
 * the full constructor or field by field through the setters, and it does no validation or work
 * beyond storing values.
 */
package com.belnonix.ip4c.config.entity;

public class TypeEntity {
    private String typeCode;

    private String typeName;

    private String channel;

    private String intf;

    /**
     * A primitive int, so an entity made with the no-argument constructor has step 0 rather than
     * an unset value.
     */
    private int step;

    private String status;

    /**
     * Stored as a String rather than a boolean, so flag values are kept exactly as given.
     */
    private String multiExec;

    public TypeEntity() {
    }

    public TypeEntity(String typeCode, String typeName, String channel, String intf, int step, String status,
            String multiExec) {
        this.typeCode = typeCode;
        this.typeName = typeName;
        this.channel = channel;
        this.intf = intf;
        this.step = step;
        this.status = status;
        this.multiExec = multiExec;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIntf() {
        return intf;
    }

    public void setIntf(String intf) {
        this.intf = intf;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMultiExec() {
        return multiExec;
    }

    public void setMultiExec(String multiExec) {
        this.multiExec = multiExec;
    }
}
