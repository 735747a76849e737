package br.com.jalvalor.asn1.parser.asn1model;

/**
 * A type that takes named numbers (INTEGER, ENUMERATED, BIT STRING).
 */
public interface NamedNumberContainerType {

    /**
     * Takes one entry of a named-number list, e.g. up(1) adds the name up with the number 1.
     */
    public void addNamedNumber(String name, int number);
}
