/*
 * Declares a builder that takes a configuration and options and then produces a Request with
 * build.
 */
package l5;

import com.google.android.gms.internal.ads.m11;

public interface RequestBuilder {
    RequestBuilder setConfiguration(m11 configuration);

    RequestBuilder setOptions(RequestOptions options);

    Request build();
}
