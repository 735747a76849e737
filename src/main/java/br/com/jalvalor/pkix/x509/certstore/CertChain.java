package br.com.jalvalor.pkix.x509.certstore;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509CertificatePoliciesExtension;
import br.com.jalvalor.pkix.x509.extns.X509PolicyMappingsExtension;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import java.math.BigInteger;
import java.security.Principal;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Container of a list of certificates starting from an end certificate up
 * the chain towards the trust root or anchor.
 * <p>
 * The actual validation of a <code>CertChain</code> is made by calling 
 * {@link #validate()} or {@link #validate(CertificateValidationParams)}.
 */
public class CertChain {
   private static final Category LOGGER = 
      Category.getInstance(CertChain.class.getName());

   /**
    * Array of <code>CertEntry</code> objects representing the entries in the
    * chain.
    */
   private final CertEntry[] entries;
   
   /**
    * The earliest <code>notAfter</code> date of the entries in the chain.
    */
   private Date notAfter;
   
   /**
    * The latest <code>notBefore</code> date of the entries in the chain.
    */
   private Date notBefore;
   
   /**
    * The validity status of this chain. If this field is set to 
    * <code>null</code>, the <code>validate</code> method must be called to
    * update its value.
    */
   private Boolean valid;
   
   private CertChainValidator validator = new RFC3280Validator();

   private CertificateValidationParams params;
   
   /**
    * The current policy tree.
    */
   private PolicyTreeNode policyTree;
   
   private boolean policyMapping;
   private boolean explicitPolicy;
   private boolean anyPolicyInhibit;
   
   private PolicyTreeException cachedException;
   private boolean policyTreeCached;
   
   /**
    * Copies cnt entries starting at start; used for the trimmed chains.
    */
   CertChain(CertEntry[] entries, int start, int cnt) {
      this.entries = new CertEntry[cnt];
      System.arraycopy(entries, start, this.entries, 0, cnt);
   }
   
   /**
    * Creates a new certificate chain using the list of <code>CertEntry</code>
    * objects. The
    * <code>notBefore</code> and <code>notAfter</code> dates of the list are 
    * calculated the first time {@link #getNotAfter} or {@link #getNotBefore}
    * is called.
    * 
    * @param entries The list of <code>CertEntry</code> objects representing
    * the chain.
    */
   /*package*/ CertChain(CertEntry[] entries) {
      this.entries = entries.clone();
   }
   
   /**
    * Gets the <code>notBefore</code> date of this chain which will be the
    * latest <code>notBefore</code> date of all certificates in this chain.
    * @return The <code>notBefore</code> date of this chain.
    */
   public Date getNotBefore() {
      // The date is computed once and cached, since the entries never change.
      if (notBefore != null) {
         return notBefore;
      }

      // calculate the latest notBefore date
      if (entries.length == 0) {
         return null;
      }

      notBefore = entries[0].getCert().getNotBefore();
      for (int i = 1; i < entries.length; ++i) {
         Date d = entries[i].getCert().getNotBefore();
         if (d.getTime() > notBefore.getTime()) {
            notBefore = d;
         }
      }
      return notBefore;
   }
   
   /**
    * Gets the <code>notAfter</code> date of this chain which will be the
    * earliest <code>notAfter</code> date of all certificates in this chain.
    * 
    * @return The <code>notAfter</code> date of this chain.
    */
   public Date getNotAfter() {
      if (notAfter != null) {
         return notAfter;
      }

      // calculate the earliest notAfter date
      if (entries.length == 0) {
         return null;
      }

      notAfter = entries[0].getCert().getNotAfter();
      for (int i = 1; i < entries.length; ++i) {
         Date d = entries[i].getCert().getNotAfter();
         if (d.getTime() < notAfter.getTime()) {
            notAfter = d;
         }
      }
      return notAfter;
   }
   
   /**
    * Checks if this chain is still valid using the CertificateValidationParams
    * validation rules. If the the specified <code>CertificateValidationParams</code>
    * object has changed from the last time, the validity of this chain will be
    * recalculated using the new parameters.
    * <p>
    * The result can vary depending on the 
    * {@link CertificateValidationParams} object used to test this chain.
    * @param param The <code>CertificateValidationParams</code> object
    * containing information about the validation.
    * @return <code>true</code> if the chain can be considered valid. 
    */
   public boolean isValid(CertificateValidationParams param) {
      try {
         this.checkValidity();
      } catch (ValidatorException e) {
         // Expiry is checked on every call, so a cached result of true is never returned after the
         // dates have passed.
         return false;
      }

      // The parameters are compared by reference, so changing fields of the same params object
      // does not cause the chain to be validated again.
      if (valid == null || param != this.params) {
   
         // The caller's original argument is stored, possibly null, so repeated calls with null
         // reuse the cached result.
         this.params = param;
         
         if (param == null) {
            param = new CertificateValidationParams();
         }
         try {
            validate(param);
         } catch (ValidatorException e) {
            // ignore it - valid will be set to false
         }
      }
      // valid is always set at this point because validate assigns it both on success and on
      // failure.
      return valid.booleanValue();
   }
   
   /**
    * Checks if this chain is still valid using default rules. If the the 
    * specified <code>CertificateValidationParams</code> object has changed from
    * the last time, the validity of this chain will be recalculated using the 
    * new parameters.
    * 
    * @return <code>true</code> if the chain can be considered valid. 
    * @see br.com.jalvalor.pkix.x509.certstore.CertChain#isValid(CertificateValidationParams)
    */
   public boolean isValid() {
      return isValid(null);
   }
   
   /**
    * Validates this chain using default validation parameters. The 
    * <code>notBefore</code> and <code>notAfter</code> dates of the chain
    * must be current.
    * <p>
    * If any failure is detected, an exception which describes this failure is
    * thrown. If the method completes normally, the chain is considered a valid
    * chain.
    * @throws ValidatorException thrown if the chain does not pass the
    * validation.
    */
   public void validate() throws ValidatorException {
      validate(null);
   }
   
   /**
    * Validates this certificate against the specified parameter object. If 
    * any failure is detected, an exception which describes this failure is 
    * thrown. If the method completes normally, the chain is considered a valid
    * chain for the particular set of parameters. Specifying 
    * <code>null</code> as parameter is equivalent to calling {@link #validate()}.
    * 
    * @param ctx
    * @throws ValidatorException
    */
   public void validate(CertificateValidationParams ctx) throws ValidatorException {

      try {
         // A date failure is thrown before valid is assigned, so the cached flag is not changed by
         // it.
         checkValidity();
   
         if (ctx == null) {
            ctx = new CertificateValidationParams();
         }
         this.params = ctx;
         
         validator.validate(this, ctx);
         valid = Boolean.TRUE;
      } catch (ValidatorException e) {
         valid = Boolean.FALSE;
         throw e;
      }
   }
   
   /**
    * Sets the validator to use when verifying the certificate chain. By default,
    * an <code>RFC3280Validator</code> instance is used if none is explicitly
    * set.
    * 
    * @param validator the <code>CertChainValidator</code> to use.
    */
   public void setValidator(final CertChainValidator validator) {
      if (this.validator == validator) {
         return;
      }
      this.validator = validator;
      // Clearing the cached result forces the next isValid call to validate again with the new
      // validator.
      this.valid = null;
   }
   
   /**
    * Gets the size of the certificate chain.
    * @return The size of the certificate chain.
    */
   public int size() {
      return entries.length;
   }
   
   /**
    * Gets the trust status of this certificate chain. A certificate chain is 
    * considered trusted if its last entry is trusted.
    * @return <code>true</code> if this certificate chain is trusted; 
    * <code>false</code> otherwise.
    */
   public boolean isTrusted() {
      return entries.length > 0 ? entries[entries.length - 1].isTrusted() : false;
   }
   
   /**
    * Gets the <code>CertEntry</code> at the 
    * specified index. If a position higher than the size of the certificate 
    * chain is specified, an <code>ArrayIndexOutOfBounds</code> exception will
    * be thrown. To access the certificate part of the returned entry, call
    * {@link br.com.jalvalor.pkix.x509.certstore.CertEntry#getCert()}.
    * Note that the entries will appear in the chain <em>end entity cert</em> 
    * first followed by <em>trust anchor</em> last.
    * 
    * @param index The index of the entry to retrieve.
    * @return The <code>CertEntry</code> at the specified position.
    */
   public CertEntry getEntry(int index) {
      return entries[index];
   }
        
   /**
    * Gets the <code>X509CertificateImpl</code> at the 
    * specified index. If a position higher than the size of the certificate 
    * chain is specified, an <code>ArrayIndexOutOfBounds</code> exception will
    * be thrown.
    * Note that the entries will appear in the chain <em>end entity cert</em> 
    * first followed by <em>trust anchor</em> last.
    * @param index The index of the entry to retrieve.
    * @return The certificate at the specified position.
    */
   public X509CertificateImpl getCert(int index) {
      return entries[index].getCert();
   }
   
   /**
    * Returns a new <code>CertChain</code> holding the entries that come
    * before the specified certificate. If the specified certificate is not
    * part of the chain, the whole chain will be the result.
    * @param cert The certificate to end the chain before.
    * @return The <code>CertChain</code> constrained by the specified 
    * certificate.
    */
   public CertChain trimTo(X509CertificateImpl cert) {
      return trimTo(cert.getIssuerDN(), cert.getSerialNumber());
   }

   /**
    * Returns a new <code>CertChain</code> which is constrained by the specified
    * <code>issuer</code> and <code>serialNumber</code>.
    * @param issuer The issuer of the certificate that the chain should end before.
    * @param serialNumber The serial number of the certificate that the chain 
    * should end before.
    * @return The <code>CertChain</code> constrained by the specified 
    * certificate.
    */
   public CertChain trimTo(Principal issuer, BigInteger serialNumber) {
      return trimTo(new IssuerSerialFilter(issuer, serialNumber));
   }
   
   /**
    * Returns a new <code>CertChain</code> which is constrained by the specified
    * <code>filter</code>.
    * @param filter The filter of the certificate that the chain should end before.
    * @return The <code>CertChain</code> constrained by the specified 
    * certificate.
    */
   public CertChain trimTo(CertSetViewFilter filter) {
      // Keeps the entries before the first one the filter accepts; when none match, i ends at the
      // length and the whole chain is kept.
      int i = 0;
      for (; i < entries.length; ++i) {
         if (filter.accepted(entries[i])) {
            break;
         }
      }
      return new CertChain(entries, 0, i);
   }
      
   /**
    * Returns a new <code>CertChain</code> constrained by the specified
    * certificate in the same way as {@link #trimTo(X509CertificateImpl)}.
    * @param cert The certificate to constrain the chain with.
    * @return The <code>CertChain</code> constrained by the specified 
    * certificate.
    */
   public CertChain trimFrom(X509CertificateImpl cert) {
      // This calls trimTo, so it returns the same result as trimTo and not a chain that starts at
      // the certificate.
      return trimTo(cert.getIssuerDN(), cert.getSerialNumber());
   }

   /**
    * Returns a new <code>CertChain</code> constrained by the specified
    * <code>issuer</code> and <code>serialNumber</code> in the same way as
    * {@link #trimTo(Principal, BigInteger)}.
    * @param issuer The issuer of the certificate to constrain the chain with.
    * @param serialNumber The serial number of the certificate to constrain
    * the chain with.
    * @return The <code>CertChain</code> constrained by the specified 
    * certificate.
    */
   public CertChain trimFrom(Principal issuer, BigInteger serialNumber) {
      return trimTo(new IssuerSerialFilter(issuer, serialNumber));
   }
      
   /**
    * Returns a new <code>CertChain</code> which is constrained by the specified
    * <code>filter</code>.
    * @param filter The filter of the certificate that the chain should start at.
    * @return The <code>CertChain</code> constrained by the specified 
    * certificate.
    */
   public CertChain trimFrom(CertSetViewFilter filter) {
      // When nothing matches, i ends at -1 and the whole chain is kept.
      int i = entries.length - 1;
      for (; i >= 0; --i) {
         if (filter.accepted(entries[i])) {
            break;
         }
      }
      // The entries from the matched index i up to the trust anchor are kept.
      return i < 0 ? new CertChain(entries) : new CertChain(entries, i, entries.length - i);
   }
      
   /**
    * Gets the certificate array of this <code>CertChain</code>. The array is
    * ordered such that the end entity certificate is first in the array; and
    * the trust anchor cert is last. The calling program is allowed to modify
    * this array.
    */
   public X509CertificateImpl[] getCerts() {
      X509CertificateImpl[] certs = new X509CertificateImpl[size()];
      for (int i = 0; i < certs.length; ++i) {
         certs[i] = getCert(i);
      }
      return certs;
   }
   
   public void toString(StringBuffer buf, String indent) {
      buf.append(StringTable.lookup(2032) + indent + StringTable.lookup(77566));

      for (int i = 0; i < entries.length; ++i) {
         final X509CertificateImpl cert = entries[i].getCert();
         buf.append(indent + StringTable.lookup(77578) + i + StringTable.lookup(74532) +
                    cert.getSubjectDN() + StringTable.lookup(2032));
         buf.append(indent + StringTable.lookup(77581) +
                    cert.getIssuerDN() + StringTable.lookup(1359) +
                    cert.getSerialNumber() + StringTable.lookup(2032));
      }
   }
   
   public String toString() {
      StringBuffer buf = new StringBuffer();
      toString(buf, "");
      return buf.toString();
   }
   
   private void checkValidity() throws ValidatorException {
      // An empty chain has no dates and no trusted end (see isTrusted), so it is not valid.
      if (entries.length == 0) {
         throw new ValidatorException("certificate chain is empty");
      }
      long now = System.currentTimeMillis();
      // Only dates are checked here; signatures and extensions are left to the validator.
      if (getNotBefore().getTime() > now) {
         throw new NotValidYetException(getNotBefore());
      }
      if (getNotAfter().getTime() < now) {
         throw new ExpiredException(getNotAfter());
      }
   }
   
   
   /**
    * Sets the policy params; the <code>explicitPolicy</code>, 
    * <code>policyMapping</code> and <code>anyPolicyInhibit</code> flags. Any 
    * of these parameters will affect the construction of the 
    * <code>PolicyTreeNode</code> and may result in differently shaped trees,
    * or even being successfully constructed.
    * @param policyMapping
    * @param explicitPolicy
    * @param anyPolicyInhibit
    */
   public void setPolicyParams(boolean policyMapping, boolean explicitPolicy, boolean anyPolicyInhibit) {
      // Each changed flag marks the cached tree as stale; setting the same values keeps the cache.
      if (this.policyMapping != policyMapping) {
         this.policyTreeCached = false;
         this.policyMapping = policyMapping;
      }
      if (this.explicitPolicy != explicitPolicy) {
         this.policyTreeCached = false;
         this.explicitPolicy = explicitPolicy;
      }
      if (this.anyPolicyInhibit != anyPolicyInhibit) {
         this.policyTreeCached = false;
         this.anyPolicyInhibit = anyPolicyInhibit;
      }
   }

   /**
    * Gets the resulting policy tree after application of this certificate
    * chain. The tree is built from the trust anchor down to the end entity
    * certificate.
    * 
    * @throws PolicyTreeException If an exception occured during the 
    * construction of the policy tree.
    */
   public PolicyTreeNode getPolicyTree() throws PolicyTreeException {
      // policyTreeCached is never set to true in this class, so the tree is rebuilt on every call.
      if (!policyTreeCached) {
         try {
            this.policyTree = buildPolicyTree();
            this.cachedException = null;
         } catch (PolicyTreeException e) {
            this.cachedException = e;
            throw e;
         }
      } else if (cachedException != null) {
         throw cachedException;
      }
      return policyTree;
   }
   
   private PolicyTreeNode buildPolicyTree() throws PolicyTreeException {
      final String anyPolicyId = X509PolicyInformation.ANY_POLICY;

      // The trust anchor is not counted, so a chain of three entries has a path length of 2.
      final int pathLength = entries.length - 1;
      
      PolicyTreeNode node = new PolicyTreeNode(anyPolicyId);
      node.addExpectedPolicy(anyPolicyId);
      
      // A flag that is set gives a counter of 0, meaning the rule applies at once; a clear flag
      // gives a counter of pathLength + 1, which is never used up within the chain.
      int explicitPolicy = this.explicitPolicy ? 0 : pathLength + 1;
      int policyConstraints = this.anyPolicyInhibit ? 0 : pathLength + 1;
      int policyMapping = this.policyMapping ? 0 : pathLength + 1;
      
      LOGGER.info(StringTable.lookup(76871) + entries.length);
      
      // The tree is built from the certificate just below the anchor, at depth 1, down to the end
      // certificate.
      for (int i = 1; i < entries.length; ++i) {

         // With i = 1 this is the entry next to the anchor; with i = length - 1 it is the end
         // certificate at index 0.
         CertEntry ent = getEntry(entries.length - i - 1);

         LOGGER.info(StringTable.lookup(76909) + ent.getCert());
         
         // construct node at depth i from parent
         if (node != null) {
            X509CertificatePoliciesExtension ext = (X509CertificatePoliciesExtension) ent.getCert().getExtensions().
               getExtension(X509CertificatePoliciesExtension.OID);
         
            if (ext != null) {
               LOGGER.info(StringTable.lookup(76923));

               X509PolicyInformation[] cps = ext.getPolicies();
               
               for (int j = 0; j < cps.length; ++j) {
                  X509PolicyInformation cp = cps[j];
                  LOGGER.info(StringTable.lookup(76948) + cp.getOid());
                  if (!cp.getOid().equals(anyPolicyId)) {
                     LOGGER.info(StringTable.lookup(76967));
                     // attach the policy to nodes expecting it
                     ValidPolicyNodeCreate vcv =
                        new ValidPolicyNodeCreate(cp, i, ext.isCritical());
                     
                     // A policy is attached under anyPolicy nodes only when no existing node
                     // expects it.
                     if (!vcv.execute(node)) {
                        
                        LOGGER.info(StringTable.lookup(77012));
                        // otherwise attach it to anyPolicy nodes
                        AnyPolicyNodeCreate apc =
                           new AnyPolicyNodeCreate(cp, i, ext.isCritical());
                        
                        apc.execute(node);
                     }
                  }
               }
               
               X509PolicyInformation anyCp = ext.getPolicy(X509PolicyInformation.ANY_POLICY);
               // anyPolicy is expanded while it is not inhibited, or when an intermediate
               // certificate is self-issued.
               if (anyCp != null &&
                   (policyConstraints > 0  || 
                    ent.isSelfIssued() && i < entries.length - 1)) {

                  CompleteAnyPolicyVisitor capv = 
                     new CompleteAnyPolicyVisitor(anyCp, i, ext.isCritical());
                  
                  capv.execute(node);
               }
               
               // trim nodes not at the current depth
               LOGGER.info(StringTable.lookup(77058) + node);
               TrimPolicyTreeVisitor trim =
                  new TrimPolicyTreeVisitor(i);
               
               // trim node is now the root of the trimmed tree
               node = trim.trim(node);
               
               LOGGER.info(StringTable.lookup(77071) + node);
               
            } else {
               LOGGER.info(StringTable.lookup(77083));
               // Without a policies extension, the tree becomes null and stays null for the rest
               // of the chain.
               node = null;
            }
         }

         // A null tree fails only once an explicit policy is required; otherwise the chain simply
         // has no policy tree.
         if (explicitPolicy <= 0 && node == null) {
            throw new PolicyTreeException(StringTable.lookup(77108) + i);
         }

         // if we failed to construct the node, we are dealing with an invalid
         // certificate path and we should break out of the loop as soon as 
         // possible
         if (node == null) {
            LOGGER.info(StringTable.lookup(77137));
            break;
         }
         
         X509PolicyMappingsExtension pme = (X509PolicyMappingsExtension) ent.getCert().getExtensions().
            getExtension(X509PolicyMappingsExtension.OID);
         
         if (pme != null) {

            // While mapping is allowed, mapped policies replace the expected OIDs, and unmapped
            // ones are hung under anyPolicy nodes; once mapping is inhibited, nodes for the mapped
            // OIDs are removed instead.
            if (policyMapping > 0) {
               MapExpectedOids meo = new MapExpectedOids(pme, i);
               if (!meo.execute(node)) {
                  PolicyMapCreateAnyNode pmp = 
                     new PolicyMapCreateAnyNode(pme, i, pme.map(meo.getUnmappedOids()));

                  pmp.execute(node);
               }
            } else {
               PolicyMapFilterNodes pmp =
                  new PolicyMapFilterNodes(pme.getFromOidSet(), i);
            
               pmp.execute(node);
            }

            TrimPolicyTreeVisitor trim = 
               new TrimPolicyTreeVisitor(i);
            node = trim.trim(node); 
         }

         // Counters move down only for certificates that are not self-issued, and never go below
         // 0.
         if (!ent.isSelfIssued()) {
            explicitPolicy = explicitPolicy > 0 ?
                  --explicitPolicy : 0;
            
            policyConstraints= policyConstraints > 0 ?
                  --policyConstraints : 0;
                  
            policyMapping = policyMapping > 0 ?
                  --policyMapping : 0;
         }
         
      }
      
      // Returns null when no valid policy tree remains and no explicit policy was required.
      return node;         
   }
}
