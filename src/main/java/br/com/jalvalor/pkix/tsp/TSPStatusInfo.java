/*
 * Holds the status of a time-stamp response: a TSPStatus, plus an optional CMPFreeText status
 * string and an optional TSPFailureInfo. The PKIStatusInfo constructor turns the ASN.1 numeric
 * status into a TSPStatus and copies each optional part only if present. getPKIStatusInfo does the
 * reverse, writing the status value and only the non-null optional parts. toString nests each
 * part's own output under the given indent.
 */
package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.cmp.CMPFreeText;
import br.com.jalvalor.pkix.tsp.asn1.PKIStatusInfo;

public class TSPStatusInfo {
	private TSPStatus status=null;
	private CMPFreeText statusString=null;
	private TSPFailureInfo failureInfo=null;

	/**
	 * Constructs TSP Status Info for the given status.
	 * 
	 * @param status the status of the response
	 */
	public TSPStatusInfo(TSPStatus status) {
		this.status = status;
	}
	

	public TSPStatusInfo(PKIStatusInfo target) {
		// The numeric status indexes TSPStatus's six-entry table directly, so a value outside 0..5
		// throws ArrayIndexOutOfBoundsException here.
		status = TSPStatus.getInstance(target.getStatus());

		if ( target.hasStatusString() )
			statusString = new CMPFreeText(target.getStatusString());
		if ( target.hasFailInfo() )
			failureInfo = new TSPFailureInfo(target.getFailInfo());
	}
	
	
	public PKIStatusInfo getPKIStatusInfo() {
		PKIStatusInfo target = new PKIStatusInfo();
		// Only the numeric value is encoded; on decoding, the status name is looked up again from
		// that value.
		target.setStatus(status.getValue());

		if ( hasStatusString() ) 
			target.setStatusString(statusString.getPKIFreeText());
		if ( hasFailureInfo() )
			target.setFailInfo( failureInfo.getPKIFailureInfo() );

		return target;
	}

	public TSPStatus getStatus() {
		return status;
	}
	
	public CMPFreeText getStatusString() {
		return statusString;
	}
	public void setStatusString(CMPFreeText statusString) {
		this.statusString = statusString;
	}
	/**
	 * A null text leaves any existing status string in place, whereas the CMPFreeText overload
	 * would overwrite it with null.
	 */
	public void setStatusString(String text) {
		if ( text != null )
			this.statusString = new CMPFreeText(text);
	}
	/**
	 * Add the status text to a free-text.
	 * If one free-text was not specified, instantiate a free-text
	 * and added the new text in the list.
	 * 
	 * @param text to append
	 */
	public void addStatusString(String text) {
		if ( text != null ) {
			// The first text creates the free-text and later texts are appended to it, so repeated
			// calls add up in call order.
			if ( statusString == null )
				statusString = new CMPFreeText(text);
			else
				statusString.addText(text);
		}
	}
	
	public TSPFailureInfo getFailureInfo() {
		return failureInfo;
	}
	public void setFailureInfo(TSPFailureInfo failureInfo) {
		this.failureInfo = failureInfo;
	}
	
	/**
	 * These checks gate the optional parts in both getPKIStatusInfo and toString, so absent parts
	 * are left out rather than written empty.
	 */
	public boolean hasStatusString() {
		return statusString != null;
	}
	public boolean hasFailureInfo() {
		return failureInfo != null;
	}
	
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		toString(out, "");
		return out.toString();
	}

	public void toString(StringBuffer out, String indent) {
		out.append(StringTable.get(79737));
		out.append(indent+StringTable.get(79718));
		status.toString(out, indent+StringTable.get(8593));
		out.append(StringTable.get(2032));
		if ( hasStatusString() ) {
			out.append(indent+StringTable.get(79751));
			statusString.toString(out, indent+StringTable.get(8593));
			out.append(StringTable.get(2032));
		}
		if ( hasFailureInfo() ) {
			out.append(indent+StringTable.get(79767));
			failureInfo.toString(out, indent+StringTable.get(8593));
			out.append(StringTable.get(2032));
		}
		out.append(indent+StringTable.get(74910));
	}


}
