/*
 * Base for table rows. It holds the displayed column values, a checked flag, and two byte sources:
 * one for the original content and one for its transformed form. Subclasses fill these sources,
 * and close releases the original when it is backed by a file.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.FileByteSource;

public abstract class Record {

    protected String data[] = new String[] {};
    protected Boolean checked = new Boolean(false);
    
    protected ByteSource transformedBytes = null;    
    protected ByteSource rawBytes = null;
        
    /** Creates a new instance of Record */
    
    protected Record(String[] data, boolean checked) {
        // Copies the array so that later changes by the caller don't alter the row; a null array
        // throws here.
        this.data = data.clone();
        this.checked = new Boolean(checked);        
    }
    
    protected Record() {
        this(new String[]{}, false);
    }
    
    /**
     * col must lie within 0..getFieldCount()-1, otherwise the array access throws.
     */
    public String getField(int col) {
        return data[col];
    }
    
    public int getFieldCount() {
        if (data != null) {
            return data.length;
        } else {
            return 0;
        }
    }

    public Boolean getChecked() {
        return checked;
    }      
    
    public void setChecked(Boolean valor) {
        this.checked = valor;
    }      
    
    
    public void setRawBytes(ByteSource source) {
        this.rawBytes = source;
    }
        
    public void setTransformedBytes(ByteSource source) {
        this.transformedBytes = source;
    }
    
    /**
     * Only rawBytes is closed here; transformedBytes is not touched.
     */
    public void close() {
        if (rawBytes != null && rawBytes instanceof FileByteSource) {
           ((FileByteSource)rawBytes).close();
        }
    }
}
