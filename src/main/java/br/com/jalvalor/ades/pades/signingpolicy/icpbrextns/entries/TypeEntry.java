package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Representa a entrada de nome Type do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class TypeEntry extends StringContent {
	
	public static final String	NAME			= "Type";
	
	/**
	 * Allowed values include the keys registered by DSSEntry and VRIEntry.
	 */
	static final Set<String>	allowedTypes	= new HashSet<String>(Arrays.asList(StringTable.get(-6040),
																																						StringTable.get(-6036),
																																						StringTable.get(-6194),
																																						StringTable.get(-6032)));
	
	static {
		PDFEntryFactory.register(StringTable.get(-6019), TypeEntry.class);
	}
	
	private String				type;
	
	/**
	 * Cria uma nova entrada Type.
	 */
	public TypeEntry() {
		super(
				allowedTypes);
		
	}
	
	/**
	 * Cria uma nova entrada Type.
	 * 
	 * @param type
	 *          a ser adotado
	 */
	public TypeEntry(String type) {
		// The default constructor installs the allowed set before the given value is validated.
		this();
		setType(type);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-6019);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent#getText()
	 */
	@Override
	protected String getText() {
		return getType();
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent#setText(java.lang.String)
	 */
	@Override
	protected void setText(String textValue) {
		setType(textValue);
	}
	
	/**
	 * Establece o type da entrada.
	 * 
	 * @param type
	 *          a ser adotado
	 */
	public void setType(String type) {
		// Checked on every assignment, including values decoded through setText.
		if (!isAllowed(type))
			throw new IllegalArgumentException(StringTable.get(-6014));
		this.type = type;
	}
	
	/**
	 * Retorna o type da entrada.
	 * 
	 * @return o type da entrada
	 */
	public String getType() {
		return this.type;
	}
}
