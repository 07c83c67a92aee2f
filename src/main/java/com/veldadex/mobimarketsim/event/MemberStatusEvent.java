package com.veldadex.mobimarketsim.event;

/**
 * Posted when the member's new-user status is known or changes ("1" new user, "0" not), so lists
 * that show new-user prices redraw.
 */
public class MemberStatusEvent {

    private final String memberIsNew;

    public MemberStatusEvent(String memberIsNew) {
        this.memberIsNew = memberIsNew;
    }

    public String getMemberIsNew() {
        return memberIsNew;
    }
}
