// Stand-in for Google Play services' CancellationToken: the stand-in tasks are complete at once, so
// there is nothing left to cancel.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
}
