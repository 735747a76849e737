package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Representa a entrada de nome Filter do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class FilterEntry extends StringContent {
	
	public static final String	NAME				= "Filter";
	
	/**
	 * Only these values pass isAllowed; any other filter makes setFilter throw.
	 */
	static final Set<String>	allowedFilters	= new HashSet<String>(Arrays.asList(StringTable.get(-5756), StringTable.get(-5745)));
	
	static {
		PDFEntryFactory.register(StringTable.get(-5731), FilterEntry.class);
	}
	
	private String				filter;
	
	/**
	 * Cria uma nova entrada Filter.
	 */
	public FilterEntry() {
		super(
				allowedFilters);
	}
	
	/**
	 * Cria uma nova entrada Filter.
	 * 
	 * @param filter
	 *          a ser adotado
	 */
	public FilterEntry(String filter) {
		// Runs the default constructor first so the allowed set is in place before the value is
		// checked.
		this();
		setFilter(filter);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-5731);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent#getText()
	 */
	@Override
	protected String getText() {
		return getFilter();
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent#setText(java.lang.String)
	 */
	@Override
	protected void setText(String textValue) {
		setFilter(textValue);
	}
	
	/**
	 * Estabelece o filter da entrada.
	 * 
	 * @param filter
	 *          a ser adotado
	 */
	public void setFilter(String filter) {
		// Validation happens on every set, including text set through setText during decoding, so
		// a disallowed value never gets stored.
		if (!isAllowed(filter))
			throw new IllegalArgumentException(StringTable.get(-5724));
		this.filter = filter;
	}
	
	/**
	 * Retorna o filter da entrada.
	 * 
	 * @return o filter da entrada
	 */
	public String getFilter() {
		return this.filter;
	}
}
