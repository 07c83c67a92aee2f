/*
 * Plain settings entry with eleven fields (an id, a service flag and count, a jump type, type name
 * and value, a title, an image, a seat id, and a member id and name), each read and written
 * through its own getter and setter. No constructor is declared, so instances start empty and are
 * filled field by field, and no field is derived from another.
 */
package com.veldadex.mobimarketsim.bean;

public class PersonCenterSetInfo {

    private String id;
    /**
     * Primitive, so false until set; because the field is named isservice, its getter is
     * isIsservice.
     */
    private boolean isservice;
    /**
     * jump_type and jump_type_name are independent strings; setting one neither updates nor checks
     * the other.
     */
    private String jump_type;
    private String jump_type_name;
    private String jump_value;
    private String title;
    private String image;
    /**
     * An int with no range check, 0 on a new object; it is not tied to isservice, so a count can
     * be stored while the flag is false.
     */
    private int servicecount;
    private String seat_id;
    private String member_id;
    private String member_name;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public boolean isIsservice() {
        return isservice;
    }

    public void setIsservice(final boolean isservice) {
        this.isservice = isservice;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(final String jump_type) {
        this.jump_type = jump_type;
    }

    public String getJump_type_name() {
        return jump_type_name;
    }

    public void setJump_type_name(final String jump_type_name) {
        this.jump_type_name = jump_type_name;
    }

    public String getJump_value() {
        return jump_value;
    }

    public void setJump_value(final String jump_value) {
        this.jump_value = jump_value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public int getServicecount() {
        return servicecount;
    }

    public void setServicecount(final int servicecount) {
        this.servicecount = servicecount;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(final String seat_id) {
        this.seat_id = seat_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(final String member_id) {
        this.member_id = member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(final String member_name) {
        this.member_name = member_name;
    }
}
