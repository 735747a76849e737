/*
 * Reports a token as usable when it is present and lists at least one of the given mechanisms.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.provider.StatusVerifier;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;

/** Simple status verifier - uses mechanisms */
public class SimpleStatusVerifier implements StatusVerifier {

    private final MechanismType[] mecs;

    public SimpleStatusVerifier(MechanismType type) {
        this(new MechanismType[] {type});
    }

    public SimpleStatusVerifier(MechanismType[] mecs) {
        this.mecs = mecs;
    }

    @Override
    public boolean getStatus(TokenContext tokenContext) {
        if (!tokenContext.isPresent()) {
            return false;
        }
        // Returns at the first mechanism the token lists. An empty array never enters the loop and
        // so yields false.
        for (int i = 0; i < mecs.length; i++) {
            if (tokenContext.hasMechanism(mecs[i])) {
                return true;
            }
        }
        return false;
    }
}
