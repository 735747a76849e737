package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.PDFEntryFactory;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Representa a entrada de nome SubFilter do dicion&aacute;rio de assinatura das PAdES.
 * 
 */
public class SubFilterEntry extends StringContent {
	
	public static final String	NAME					= "SubFilter";
	
	/**
	 * Only these four values pass isAllowed; any other subfilter makes setSubFilter throw.
	 */
	static final Set<String>	allowedSubFilters	= new HashSet<String>(Arrays.asList(StringTable.get(-5981), StringTable.get(-5970), StringTable.get(-5957), StringTable.get(-5937)));
	
	static {
		PDFEntryFactory.register(StringTable.get(-5917), SubFilterEntry.class);
	}
	
	private String				subFilter;
	
	/**
	 * Cria uma nova entrada SubFilter.
	 */
	public SubFilterEntry() {
		super(
				allowedSubFilters);
	}
	
	/**
	 * Cria uma nova entrada SubFilter.
	 * 
	 * @param subFilter
	 *          a ser adotado
	 */
	public SubFilterEntry(String subFilter) {
		// The default constructor installs the allowed set before the given value is validated.
		this();
		this.setSubFilter(subFilter);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry#getName()
	 */
	@Override
	public String getName() {
		return StringTable.get(-5917);
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent#getText()
	 */
	@Override
	protected String getText() {
		return getSubFilter();
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.StringContent#setText(java.lang.String)
	 */
	@Override
	protected void setText(String textValue) {
		setSubFilter(textValue);
	}
	
	/**
	 * Estabelece o subFilter da entrada.
	 * 
	 * @param subFilter
	 *          a ser adotado
	 */
	public void setSubFilter(String subFilter) {
		// Checked on every assignment, including values decoded through setText.
		if (!isAllowed(subFilter))
			throw new IllegalArgumentException(StringTable.get(-5907));
		this.subFilter = subFilter;
	}
	
	/**
	 * Retorna o subFilter da entrada.
	 * 
	 * @return o subFilter da entrada
	 */
	public String getSubFilter() {
		return this.subFilter;
	}
}
