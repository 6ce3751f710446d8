/*
 * Indexes a fixed set of CA certificates by subject name, so OkHttp can find the CA that issued a
 * given certificate. The constructor groups the certificates into insertion-ordered sets keyed by
 * subject. findByIssuerAndSignature looks up the set for a certificate's issuer name and returns
 * the first member whose public key verifies that certificate's signature, or null. The map does
 * not change after construction and also defines equality.
 */
package tls;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.tls.TrustRootIndex;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class TrustedCaChainCleaner implements TrustRootIndex {
    private final Map<X500Principal, Set<X509Certificate>> trustedIssuers;

    public TrustedCaChainCleaner(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        Map byName = new LinkedHashMap();
        for (X509Certificate caCert : caCerts) {
            X500Principal x500Principal = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(x500Principal, "caCert.subjectX500Principal");
            Object obj = byName.get(x500Principal);
            if (obj == null) {
                // A name maps to a set, so several CAs sharing one subject, for example an old and
                // a new key, are all kept; equal certificates passed twice are stored once.
                Object answer = new LinkedHashSet();
                byName.put(x500Principal, answer);
                obj = answer;
            }
            Set certificatesForName = (Set) obj;
            certificatesForName.add(caCert);
        }
        this.trustedIssuers = byName;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal position = cert.getIssuerX500Principal();
        Set set = this.trustedIssuers.get(position);
        // No CA has a subject matching this issuer name, so there is nothing to verify against.
        if (set == null) {
            return null;
        }
        Object obj = null;
        for (Object next : set) {
            boolean verified = false;
            X509Certificate trustedIssuerCertificate = (X509Certificate) next;
            // Any verify failure, whether a bad signature or an unsupported key, is caught and
            // only skips this candidate; if none verify, null is returned just as when no name
            // matches.
            try {
                cert.verify(trustedIssuerCertificate.getPublicKey());
                verified = true;
            } catch (Exception e) {
            }
            if (verified) {
                obj = next;
                break;
            }
        }
        return (X509Certificate) obj;
    }

    @Override
    public boolean equals(Object other) {
        // Map equality ignores insertion order, so two instances built from the same certificates
        // in a different order compare equal, and hashCode agrees with this.
        return other == this || ((other instanceof TrustedCaChainCleaner) && Intrinsics.areEqual(((TrustedCaChainCleaner) other).trustedIssuers, this.trustedIssuers));
    }

    @Override
    public int hashCode() {
        return this.trustedIssuers.hashCode();
    }
}
