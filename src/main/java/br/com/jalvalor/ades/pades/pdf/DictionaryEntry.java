/*
 * Holds one string key paired with a DictionaryValueInterface value, both replaceable through
 * setters, so an entry can be built first and filled in later.
 */
package br.com.jalvalor.ades.pades.pdf;

import br.com.jalvalor.ades.pades.pdf.dictionaryValues.DictionaryValueInterface;

public class DictionaryEntry {

    private String key;
    private DictionaryValueInterface value;

    /**
     * Leaves value null, so getValue returns null until setValue is called.
     */
    public DictionaryEntry(String key){
        this.key = key;
    }
    
    public DictionaryEntry(String key, DictionaryValueInterface value){
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public DictionaryValueInterface getValue() {
        return value;
    }

    public void setValue(DictionaryValueInterface value) {
        this.value = value;
    }
}
