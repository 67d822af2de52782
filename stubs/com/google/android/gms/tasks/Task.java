// Stand-in for com.google.android.gms.tasks.Task. Not the library: own code written from the callers.
package com.google.android.gms.tasks;

/**
 * The result of an operation that may finish later.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /**
     * The listener is called once the task is complete: at once when it already is.
     */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
