/*
 * Checks that a response carries a token exactly when its status is granted or granted with
 * modifications. A mismatch in either direction throws, each with its own error code.
 */
package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TSPStatus;

public class ResponseTokenPresenceValidator implements ResponseValidator {

    @Override
    public void validateResponse(TSPResponse response) throws ResponseTokenPresenceException {
        TSPStatus status = response.getStatusInfo().getStatus();
        boolean hasToken = response.hasToken();
        // Any other status counts as not granted, so a token present alongside such a status is
        // also an error.
        boolean granted = status.equals(TSPStatus.GRANTED) || status.equals(TSPStatus.GRANTED_WITH_MODS);
        
        if (granted && (!hasToken)) {
            throw new ResponseTokenPresenceException(ResponseTokenPresenceException.GRANTED_AND_TOKEN_ABSENT);
        }
        
        if ((!granted) && hasToken) {
            throw new ResponseTokenPresenceException(ResponseTokenPresenceException.NOT_GRANTED_AND_TOKEN_PRESENT);
        }
    }
}
