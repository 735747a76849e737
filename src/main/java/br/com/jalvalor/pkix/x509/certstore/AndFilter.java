/*
 * Combines several certificate-entry filters so that an entry passes only when every one of them
 * accepts it. Checking stops at the first rejection, and an empty filter array accepts every
 * entry.
 */
package br.com.jalvalor.pkix.x509.certstore;

public class AndFilter implements CertSetViewFilter {
   private final CertSetViewFilter[] filters;
   public AndFilter(CertSetViewFilter[] filters) {
      // The array is cloned, so later changes to the caller's array do not affect this filter.
      this.filters = filters.clone();
   }
   public AndFilter(CertSetViewFilter p1, CertSetViewFilter p2) {
      this.filters = new CertSetViewFilter[] {p1, p2};
   }
   public AndFilter(CertSetViewFilter p1, CertSetViewFilter p2, CertSetViewFilter p3) {
      this.filters = new CertSetViewFilter[] {p1, p2, p3};
   }
   public boolean accepted(CertEntry ce) {
      for (int i = 0; i < filters.length; ++i) {
         if (!filters[i].accepted(ce)) {
            return false;
         }
      }
      return true;
   }
}
