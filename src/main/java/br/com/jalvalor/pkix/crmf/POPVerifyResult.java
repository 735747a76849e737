package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Result of a proof of possession verification.
 */
public class POPVerifyResult {
	/**
	 * Indicates that the request has been positively verified
	 */
	public static final int OK=0;
	/**
	 * Indicates that the request has failed
	 */
	public static final int WRONG=1;
	/**
	 * Indicated that the RA has perfomed the proof of possesion
	 */
	public static final int RA_VERIFIED=2;
	/**
	 * Indicates that the subsequent message request will be encrypted, and the certificate could be used to perform the encryption.
	 */
	public static final int SUBSEQUENT_MESSAGE_ENCRYPTED_CERT=3;
	/**
	 * Indicates that the subsequent messages request will be encrypted using a random password that will be provided afterwards
	 */
	public static final int SUBSEQUENT_MESSAGE_CHALLENGE=4;

	/**
	 * Indexed by the result code, so entries must follow the order of OK through
	 * SUBSEQUENT_MESSAGE_CHALLENGE.
	 */
	private static String[] resultNames={
		StringTable.lookup(118232),
		StringTable.lookup(184180),
		StringTable.lookup(184186),
		StringTable.lookup(184198),
		StringTable.lookup(184232)};
	private int result;
	private List messages=new ArrayList();

	/**
	 * Creates a new instance 
	 * @param result Verification result. It can be one of the following: OK, WRONG, RA_VERIFIED, SUBSEQUENT_MESSAGE_CHALLENGE or SUBSEQUENT_MESSAGE_ENCRYPTED_CERT
	 */
	public POPVerifyResult(int result) {
		// The value is not range checked; codes outside 0..4 make getResultName throw
		// ArrayIndexOutOfBoundsException.
		this.result=result;
	}
	/**
	 * Allows to add some messages that complements the result. <p/>Can be use as follows:<p/>
	 * <code>return new POPVerifyResult(POPVerifyResult.WRONG).addMessage(reason);</code>
	 * @param message Messages to be added to the POPVerifyResult description
	 * @return The instance itself 
	 */
	public POPVerifyResult addMessage(String message) {
		messages.add(message);
		return this;
	}
	/**
	 * Returns the textual name that represents the verification result.
	 */
	public String getResultName() {
		return resultNames[result];
	}
	/**
	 * @return The final verification result: OK, WRONG, RA_VERIFIED, SUBSEQUENT_MESSAGE_CHALLENGE or SUBSEQUENT_MESSAGE_ENCRYPTED_CERT
	 */
	public int getResult() {
		return result;
	}
	/**
	 * @return All the messages added to complement the verification result.
	 */
	public String[] getMessages() {
		// Copies the list into a new array, so changing the array does not change the stored
		// messages.
		String[] result=new String[messages.size()];
		messages.toArray(result);
		return result;
	}
	public void toString(StringBuffer buf,String indent)
	{
		// With no messages the output is a single line; otherwise it is a block with one indented
		// line per message.
		if (messages.size()==0)
			buf.append(StringTable.lookup(184261)+getResultName()+StringTable.lookup(2270));
		else
		{
			buf.append(
				StringTable.lookup(2032) + 
				indent + 
				StringTable.lookup(184286));
			buf.append(
				indent + 
				StringTable.lookup(134270) +
				getResultName() + 
				StringTable.lookup(2032) );
			buf.append(indent+StringTable.lookup(184304));
			Iterator iter=messages.iterator();
			while (iter.hasNext())
			{
				buf.append(indent+StringTable.lookup(2060)+iter.next()+StringTable.lookup(2032));
			}
			buf.append(indent+StringTable.lookup(2270));
		}
	}
	public String toString()
	{
		StringBuffer buf=new StringBuffer();
		toString(buf,"");
		return buf.toString();
	}
}
