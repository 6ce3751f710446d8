/*
 * Declares an abstract cleaner that turns a certificate list and a string into a list of
 * certificates. A static Companion's buildCleaner asks the current OkHttp Platform for a
 * CertificateChainCleaner tied to a given trust manager.
 */
package tls;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.CertificateChainCleaner;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class ChainCleaner {
    public static final Companion Companion = new Companion(null);

    public abstract List<Certificate> clean(List<? extends Certificate> list, String str);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CertificateChainCleaner buildCleaner(X509TrustManager trustManager) {
            // A null trustManager throws here, before the platform is consulted.
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            return Platform.get().buildCertificateChainCleaner(trustManager);
        }
    }
}
