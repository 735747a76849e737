/*
 * Holds an ordered list of typed CMPInfo entries, decoded from a GeneralInfo sequence or added
 * directly, and writes them back into a GeneralInfo container. Decoding goes through
 * CMPInfo.getInstance, so only OIDs present in its registry can be read; lookups compare each
 * entry's getType() string with the given OID, first match first. Encoding appends entries in list
 * order into a container the caller supplies, which lets message subclasses choose the concrete
 * GeneralInfo type.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.GeneralInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CMPGeneralInfo {

	private List infos = new ArrayList();
	
	public CMPGeneralInfo() {
		
	}
	
	/**
	 * Decodes entries in order and stops at the first one whose OID has no registered class,
	 * throwing CMPException that names that OID; no partly built object is returned in that case.
	 */
	public CMPGeneralInfo(GeneralInfo generalInfo) throws CMPException {
		Debug.checkParam(generalInfo != null,StringTable.get(175032));
		
		for ( int i = 0; i < generalInfo.size(); i++ ) {
			CMPInfo cmpInfo = CMPInfo.getInstance(generalInfo.get(i));			
			if ( cmpInfo == null )
				throw new CMPException(StringTable.get(175059)+generalInfo.get(i).getInfoType().toString()+StringTable.get(33));
			addInfo(cmpInfo);
		}
	}
	
	/**
	 * Uses a plain GeneralInfo container; the overload below fills one supplied by the caller
	 * instead.
	 */
	public GeneralInfo getGeneralInfo() throws CMPException {
		GeneralInfo generalInfo = new GeneralInfo();
		getGeneralInfo(generalInfo);
		return generalInfo;
	}
	
	public int size() {
		return infos.size();
	}
	
	public CMPInfo getInfo(int i) {
		return (CMPInfo) infos.get(i);
	}
	
	/**
	 * ArrayList.remove(int) shifts later entries down, so indexes taken before a removal no longer
	 * match afterwards.
	 */
	public void removeInfo(int i) {
		infos.remove(i);
	}
	
	public CMPInfo[] getInfos() {
		CMPInfo[] cmpInfos = new CMPInfo[infos.size()];				 
		infos.toArray(cmpInfos);
		return cmpInfos;
	}
	
	/**
	 * Returns every entry with that type, in list order, as a new array; with no match the array
	 * has length 0.
	 */
	public CMPInfo[] getInfos(String oid) {
		Debug.checkParam(oid != null,StringTable.get(169323));
		
		List list = new ArrayList();
		
		for ( Iterator it = infos.iterator(); it.hasNext(); ) {
			CMPInfo info = (CMPInfo) it.next();
			if ( info.getType().equals(oid))
				list.add(info);
		}		
		
		CMPInfo[] result = new CMPInfo[list.size()];
		
		list.toArray(result);
		
		return result;
	}
	
	/**
	 * Returns only the first matching entry, or null when none matches; use getInfos for types
	 * that occur more than once.
	 */
	public CMPInfo getInfo(String oid) {
		Debug.checkParam(oid != null,StringTable.get(169323));
		
		for ( Iterator it = infos.iterator(); it.hasNext(); ) {
			CMPInfo info = (CMPInfo) it.next();
			if ( info.getType().equals(oid))
				return info;
		}		
		
		return null;
	}
	
	public void addInfo(CMPInfo info) {
		Debug.checkParam(info != null, StringTable.get(169142));
		infos.add(info);
	}
	
	public Iterator iterator() {
		return infos.iterator();
	}

	/**
	 * Appends to generalInfo without clearing it first, so entries already there stay ahead of
	 * these.
	 */
	public void getGeneralInfo(GeneralInfo generalInfo) throws CMPException {
		for ( Iterator it = iterator(); it.hasNext(); ) {
			CMPInfo info = (CMPInfo) it.next();
			generalInfo.add(info.getInfoTypeAndValue());
		}
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer,""); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Each entry renders itself on its own padded line; the list's padding is passed to it
	 * unchanged.
	 */
	public void toString(StringBuffer buffer,String padding) {
		buffer.append(StringTable.get(169108));
		for ( Iterator it = iterator(); it.hasNext(); ) {
			CMPInfo info = (CMPInfo) it.next();
			buffer.append(padding+StringTable.get(8593));
			info.toString(buffer,padding);
			buffer.append('\n');
		}
		buffer.append(padding+StringTable.get(74910));
	}

}
