package br.com.jalvalor.pkix.x509.icpbrasil;

/**
 * Implements an Id Number Validator for ICP-Brasil support.
 * The id number is validated as a CPF.
 */
public final class ICPBrasilIdNumberValidator implements IdNumberValidator {

    @Override
    public boolean isIdNumberValid(String value) {
        // The whole check is delegated to the CPF rule in Validadores.
        return Validadores.validaCpf(value);
    }
}
