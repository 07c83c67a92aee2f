// Stand-in for MobTech SecVerify's pre-verify callback (SecVerify, not served here): written from
// this app's calls.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
