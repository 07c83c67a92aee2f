// Stand-in for MobTech MobSDK's operation callback (MobSDK, not served here): written from this
// app's calls.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable t);
}
