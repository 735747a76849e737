package br.com.jalvalor.queue.cmp;

import java.security.Principal;
import java.security.PublicKey;

/**
 * Tells a {@link CMPSignatureVerifier} the key a sender's messages must be signed with.
 */
public interface CMPSignatureVerifierAuthorizer {

    /**
     * @return the sender's public key, or null when the sender is not accepted
     */
    public PublicKey authorize(Principal senderName);
}
