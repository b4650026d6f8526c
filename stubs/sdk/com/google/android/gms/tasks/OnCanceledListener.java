// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), which no registry here
// serves. Only what riextensions calls: a task that is already complete, handing its result (or
// failure) to each listener as it is added.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
