/*
 * Stand-in for the Android platform's "Crypto" security provider (Apache Harmony's CryptoProvider),
 * which older Android releases had and SDK 35 lacks. It serves only SecureRandom "SHA1PRNG", handing
 * on to the JDK's SHA1PRNG, so a generator seeded before its first use gives the same bytes for the
 * same seed. The host registers it with java.security.Security.addProvider before use, as the
 * platform did.
 */
package org.apache.harmony.security.provider.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {
    private static final long serialVersionUID = 1L;

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG handed on to the JDK");
        put("SecureRandom.SHA1PRNG", SHA1PRNG.class.getName());
    }

    public static final class SHA1PRNG extends SecureRandomSpi {
        private static final long serialVersionUID = 1L;
        private final SecureRandom mRandom;

        public SHA1PRNG() throws NoSuchAlgorithmException, NoSuchProviderException {
            mRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            mRandom.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            mRandom.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return mRandom.generateSeed(numBytes);
        }
    }
}
