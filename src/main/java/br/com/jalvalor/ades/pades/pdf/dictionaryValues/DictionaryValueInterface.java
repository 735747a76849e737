package br.com.jalvalor.ades.pades.pdf.dictionaryValues;

/**
 * Base interface for creation of new Dictionary Values type
 */
public interface DictionaryValueInterface {
}
