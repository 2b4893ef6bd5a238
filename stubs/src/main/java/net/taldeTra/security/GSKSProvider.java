// Stand-in for the host platform: the security provider of the device's certificate store, key store
// type "GSKS" (see GSKSKeyStore).
package net.taldeTra.security;

import java.security.Provider;

public final class GSKSProvider extends Provider {
    public GSKSProvider() {
        super("GSKS", "1.0", "the device's certificate store");
        put("KeyStore.GSKS", GSKSKeyStore.class.getName());
    }
}
