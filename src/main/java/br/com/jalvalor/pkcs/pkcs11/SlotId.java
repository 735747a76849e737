package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

/**
 * Slot identifier that compares by id.
 */
public class SlotId implements Serializable {

	private long id;
	
	public SlotId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return id;
	}

	public String toString() {
		return StringTable.get(133470) + id + StringTable.get(2270);
	}

	/**
	 * equals is overridden together with hashCode, so equal SlotIds hash alike and are
	 * found as hash keys. The null check is redundant because instanceof already rejects null.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SlotId)) {
			return false;
		}
		
		SlotId other = (SlotId) obj;
		
		return this.id == other.id;
	}

	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
	
}
