// Stand-in for the MSA OAID SDK's identifier listener (msa oaid, not served here): written from
// this app's calls.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
