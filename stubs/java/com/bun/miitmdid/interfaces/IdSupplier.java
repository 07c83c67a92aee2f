// Stand-in for the MSA OAID SDK's id supplier (msa oaid, not served here): written from this app's
// calls.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
