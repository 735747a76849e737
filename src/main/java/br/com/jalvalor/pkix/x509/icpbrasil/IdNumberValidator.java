package br.com.jalvalor.pkix.x509.icpbrasil;

/**
 * Common interface for all validators that test validity of
 * Brazilian identification numbers.
 */
public interface IdNumberValidator
{
    /**
     * Implementations define their own handling of separators and null.
     */
    boolean isIdNumberValid(String value);
}
