/*
 * Holds an ordered list of CMP messages that make up the body of a nested CMP message. Messages
 * enter the list through addMessage, or through decodeBody, which turns each entry of a parsed
 * PKIBody into a CMPMessage with CMPMessage.getInstance. getBody encodes every listed message with
 * getPKIMessage, in list order, into one NestedMessageContent, and bodyToString prints each listed
 * message at a deeper indent.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.NestedMessageContent;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a Nested CMP message.
 */
public class CMPNestedMessage extends CMPMessage
{
    /**
     * Insertion order is kept, and getBody writes the messages in this order.
     */
    private List messages = new ArrayList ();
    
    protected PKIBody getBody (CMPProviderConfiguration conf) throws CMPException
    {
        NestedMessageContent content = new NestedMessageContent();
        
        for (Iterator it = messages.iterator(); it.hasNext();)
        {
            CMPMessage msg = (CMPMessage)it.next();
            // Each inner message is encoded with the same configuration as the outer one, and an
            // encoding error in any of them aborts the whole body.
            content.add (msg.getPKIMessage (conf));
        }
        
        PKIBody bd = new PKIBody();
        bd.setNested (content);
        return bd;
    }
    
    protected void decodeBody (PKIBody pkiBody, CMPProviderConfiguration conf) throws CMPException
    {
        Debug.checkParam (pkiBody != null, StringTable.get(178376)); //$NON-NLS-1$
        
        NestedMessageContent content = pkiBody.getNested();
        // Decoded messages are appended to the existing list rather than replacing it, so calling
        // this on an object that already holds messages keeps them in front.
        for (int i = 0; i < content.size(); i++)
        {
            CMPMessage msg = CMPMessage.getInstance (content.get (i), conf);
            messages.add (msg);
        }
    }
    
    public void addMessage (CMPMessage message)
    {
        Debug.checkParam( message != null, StringTable.get(178535)); //$NON-NLS-1$
        messages.add (message);
    }
    
    public CMPMessage[] getMessages()
    {
        // A new array is built on each call, so changing the array leaves the list unchanged,
        // although its elements are the stored message objects themselves.
        CMPMessage[] result = new CMPMessage[messages.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (CMPMessage)messages.get(i);
        return result;
    }

	public CMPNestedMessage()
	{
		// message type of a nested message
		super(CMPMessage.NESTED_MESSAGE);
	}

	protected void bodyToString(StringBuffer buffer, String prefix)
	{
        Debug.checkParam( buffer != null, StringTable.get(175954)); //$NON-NLS-1$
        Debug.checkParam( prefix != null, StringTable.get(175972)); //$NON-NLS-1$

        buffer.append(StringTable.get(177577)); //$NON-NLS-1$
        
        for (Iterator it = this.messages.iterator(); it.hasNext();)
        {
        	CMPMessage msg = (CMPMessage)it.next();
        	// Each inner message adds its own output with one more level of indentation, followed
        	// by a newline.
        	msg.toString(buffer, prefix + StringTable.get(8593)); //$NON-NLS-1$
        	buffer.append('\n');
        }
	}

}
