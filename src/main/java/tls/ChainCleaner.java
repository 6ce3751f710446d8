package tls;

import platform.TlsPlatform;

import runtime.ConstructorMarker;
import runtime.NullChecks;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class ChainCleaner {
    public static final Companion Companion = new Companion(null);

    public abstract List<Certificate> clean(List<? extends Certificate> list, String str);

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final ChainCleaner buildCleaner(X509TrustManager trustManager) {
            NullChecks.checkNotNullParameter(trustManager, "trustManager");
            return TlsPlatform.Companion.get().buildChainCleaner(trustManager);
        }
    }
}
