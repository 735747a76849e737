package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.ObjectIdentifier;
import br.com.jalvalor.ades.xades.jaxb.RoleTypeConstraintType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.HowCertRoleType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.RoleConstraintsType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.RoleTrustConditionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that defines the attribute trust conditions sought by ETSI signature
 * policy documents.
 *
 */
public class ETSIAttributeTrustCondition
{

	private boolean roleMandated;

	private HowCertRoleType howCertRole;

	private ETSICertificateTrustTrees attrCertTrustTrees;

	private ETSICertRevReq attrRevReq;

	// with optional members
	private List attributeTypeConstraints;

	// with optional members
	private List attributeValueConstraints;

	private RoleTrustConditionType cachedIdentifier;

	/**
	 * The parsed element is kept as the cached result, so toJaxb returns it unchanged until a
	 * setter clears the cache, as long as there are no constraint lists.
	 */
	ETSIAttributeTrustCondition( RoleTrustConditionType trustCondition )
	    throws ETSISignaturePolicyException
	{
		this.roleMandated = trustCondition.isRoleMandated();
		this.howCertRole = trustCondition.getHowCertRole();
		if( trustCondition.getAttrCertTrustTrees() != null )
		{
			this.attrCertTrustTrees = new ETSICertificateTrustTrees( trustCondition.getAttrCertTrustTrees() );
		}
		if( trustCondition.getRoleRevReq() != null )
		{
			this.attrRevReq = new ETSICertRevReq( trustCondition.getRoleRevReq() );
		}
		if( trustCondition.getRoleConstraints() != null )
		{
			RoleConstraintsType attrConstraints = trustCondition.getRoleConstraints();
			if( attrConstraints.getRoleTypeConstraint() != null )
			{
				List jaxbAttrConstraints = attrConstraints.getRoleTypeConstraint();
				this.attributeTypeConstraints = new ArrayList( jaxbAttrConstraints.size() );
				for( int i = 0; i < jaxbAttrConstraints.size(); i++ )
				{
					this.attributeTypeConstraints.add( new ObjectIdentifier( (RoleTypeConstraintType)jaxbAttrConstraints.get( i ) ) );
				}
			}
			if( attrConstraints.getRoleValueConstraint() != null )
			{
				// The value constraint list is shared with the parsed element, not copied.
				this.attributeValueConstraints = attrConstraints.getRoleValueConstraint();
			}
		}

		this.cachedIdentifier = trustCondition;
	}

	RoleTrustConditionType toJaxb()
	    throws ETSISignaturePolicyException
	{
		// The getters return the live constraint lists, so with any list present the element is
		// rebuilt to reflect edits made to them.
		if( this.cachedIdentifier != null && this.attributeTypeConstraints == null && this.attributeValueConstraints == null )
		{
			return this.cachedIdentifier;
		}
		this.cachedIdentifier = new RoleTrustConditionType();
		this.cachedIdentifier.setRoleMandated( this.roleMandated );
		this.cachedIdentifier.setHowCertRole( this.howCertRole );
		if( this.attrCertTrustTrees != null )
			this.cachedIdentifier.setAttrCertTrustTrees( this.attrCertTrustTrees.getCertificateTrustTrees() );
		if( this.attrRevReq != null )
			this.cachedIdentifier.setRoleRevReq( this.attrRevReq.toJaxb() );
		// A constraints element is emitted only when at least one of the two lists has entries. An
		// all-empty pair produces no element.
		if( ( ( ( this.attributeTypeConstraints != null ) && ( this.attributeTypeConstraints.size() > 0 ) ) || ( ( this.attributeValueConstraints != null ) && ( this.attributeValueConstraints.size() > 0 ) ) ) )
		{
			RoleConstraintsType attrContraints = new RoleConstraintsType();
			if( ( this.attributeTypeConstraints != null ) && ( this.attributeTypeConstraints.size() > 0 ) )
			{
				List jaxbAttrConstraints = attrContraints.getRoleTypeConstraint();
				for( int i = 0; i < this.attributeTypeConstraints.size(); i++ )
					jaxbAttrConstraints.add( ( (ObjectIdentifier)this.attributeTypeConstraints.get( i ) ).getObjectIdentifier() );
			}
			if( ( this.attributeValueConstraints != null ) && ( this.attributeValueConstraints.size() > 0 ) )
			{
				List jaxbAttrConstraints = attrContraints.getRoleValueConstraint();
				for( int i = 0; i < this.attributeValueConstraints.size(); i++ )
					jaxbAttrConstraints.add( this.attributeValueConstraints.get( i ) );
			}
			this.cachedIdentifier.setRoleConstraints( attrContraints );
		}

		return this.cachedIdentifier;
	}

	/**
	 * States if the attribute certificate must be included.
	 *
	 * @return <code>true</code> if it is mandated.
	 */
	public boolean isAttributeMandated()
	{
		return this.roleMandated;
	}

	/**
	 * Defines if the attribute certificate must be included.
	 *
	 * @param mandated
	 *            <code>true</code> if it is mandated, false otherwise.
	 */
	public void setAttributeMandated( boolean mandated )
	{
		this.roleMandated = mandated;
		this.clearCache();
	}

	/**
	 * Gets the way the attribute certificate is referenced.
	 *
	 * @return the way the attribute certificate must be referenced.
	 */
	public HowCertRoleType getHowCertAttribute()
	{
		return this.howCertRole;
	}

	/**
	 * Sets the way the attribute certificate is referenced.
	 *
	 * @param howCertAttribute
	 *            the way the attribute certificate must be referenced.
	 */
	public void setHowCertAttribute( HowCertRoleType howCertAttribute )
	{
		this.howCertRole = howCertAttribute;
		this.clearCache();
	}

	/**
	 * Gets the attribute certificate's trust tree.
	 *
	 * @return the attribute certificate's trust tree.
	 */
	public ETSICertificateTrustTrees getAttrCertificateTrustTrees()
	{
		return this.attrCertTrustTrees;
	}

	/**
	 * Sets the attribute certificate's trust tree.
	 *
	 * @param attrCertElements
	 *            the attribute certificate's trust tree.
	 */
	public void setAttrCertificateTrustTrees( ETSICertificateTrustTrees attrCertElements )
	{
		this.attrCertTrustTrees = attrCertElements;
		this.clearCache();
	}

	/**
	 * Gets the attribute certificate's revocation requirements.
	 *
	 * @return the attribute certificate's revocation requirements.
	 */
	public ETSICertRevReq getAttrRevReq()
	{
		return this.attrRevReq;
	}

	/**
	 * Sets the attribute certificate's revocation requirements.
	 *
	 * @param attrRevReq
	 *            the attribute certificate's revocation requirements.
	 */
	public void setAttrRevReq( ETSICertRevReq attrRevReq )
	{
		this.attrRevReq = attrRevReq;
		this.clearCache();
	}

	/**
	 * Gets the attribute type constraints for the attribute certificate.
	 *
	 * @return a list with the <code>ObjectIdentifier</code> elements, if any
	 *         exists, null otherwise.
	 */
	public List getAttributeTypeConstraints()
	{
		return this.attributeTypeConstraints;
	}

	/**
	 * Sets the attribute type constraints for the attribute certificate.
	 *
	 * @param attrConstraints
	 *            a list with the <code>ObjectIdentifier</code> elements.
	 */
	public void setAttributeTypeConstraints( List attrConstraints )
	{
		this.attributeTypeConstraints = attrConstraints;
		this.clearCache();
	}

	/**
	 * Gets the attribute value constraints for the attribute certificate.
	 *
	 * @return a list with the <code>AtributeValueConstraint</code> elements, if
	 *         any exists, null otherwise.
	 */
	public List getAttributeValueConstraints()
	{
		return this.attributeValueConstraints;
	}

	/**
	 * Sets the attribute value constraints for the attribute certificate.
	 *
	 * @param valueAttrConstraints
	 *            a list with the <code>AtributeValueConstraint</code> elements.
	 */
	public void setAttributeValueConstraints( List valueAttrConstraints )
	{
		this.attributeValueConstraints = valueAttrConstraints;
		this.clearCache();
	}

	/**
	 * Every setter must call this so the next toJaxb rebuilds from the current fields.
	 */
	private void clearCache()
	{
		this.cachedIdentifier = null;
	}

}
