// Stand-in for com.google.android.gms.tasks.OnCompleteListener. Not the library: own code written
// from the callers.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
