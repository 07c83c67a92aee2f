/*
 * Carries a version string in a public field; the constructor always replaces the default.
 */
package com.veldadex.mobimarketsim.event;

public class VersionHolder {
    public String version = "1";

    public VersionHolder(String version) {
        this.version = version;
    }

}
