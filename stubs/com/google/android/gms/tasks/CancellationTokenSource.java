// Stand-in for Google Play services' CancellationTokenSource: hands out a token; tasks here complete
// at once, so nothing ever cancels through it.
package com.google.android.gms.tasks;

public class CancellationTokenSource {

    private final CancellationToken token = new CancellationToken() {
    };

    public CancellationToken getToken() {
        return token;
    }
}
