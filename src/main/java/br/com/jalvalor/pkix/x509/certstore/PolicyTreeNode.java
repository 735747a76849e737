package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;
import br.com.jalvalor.pkix.x509.imp.X509PolicyQualifierInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of the valid policy tree of RFC 3280 (section 6.1.2): the valid policy, its qualifiers,
 * the criticality of the policies extension it came from and the set of policies expected in the
 * next certificate. The root is at depth 0 and each child is one level deeper than its parent.
 */
public class PolicyTreeNode {
   private final String validPolicy;
   private final X509PolicyQualifierInfo[] qualifiers;
   private boolean critical;
   /**
    * Insertion-ordered and free of duplicates, so getExpectedPolicies lists the policies in the
    * order they were added.
    */
   private final Set expectedPolicies = new LinkedHashSet();
   private final List children = new ArrayList();
   private PolicyTreeNode parent;
   /**
    * Zero until the node is hung below a parent; addChildNode then sets it from the parent's
    * depth.
    */
   private int depth;

   /**
    * Creates a node whose expected policy set holds its own valid policy.
    */
   public PolicyTreeNode(String validPolicy) {
      this(validPolicy, new X509PolicyQualifierInfo[0]);
   }

   public PolicyTreeNode(String validPolicy, X509PolicyQualifierInfo[] qualifiers) {
      this.validPolicy = validPolicy;
      // A null qualifier array becomes an empty one, so getQualifiers never returns null.
      this.qualifiers = qualifiers == null ? new X509PolicyQualifierInfo[0] : qualifiers;
      this.expectedPolicies.add(validPolicy);
   }

   public PolicyTreeNode(X509PolicyInformation policy) {
      this(policy.getOid(), policy.getQualifiers());
   }

   public String getValidPolicy() {
      return validPolicy;
   }

   public X509PolicyQualifierInfo[] getQualifiers() {
      // Returns the stored array itself; changes to it show in this node.
      return qualifiers;
   }

   public boolean isCritical() {
      return critical;
   }

   public void setCritical(boolean critical) {
      this.critical = critical;
   }

   public int getDepth() {
      return depth;
   }

   public PolicyTreeNode getParent() {
      return parent;
   }

   public void addExpectedPolicy(String oid) {
      expectedPolicies.add(oid);
   }

   /**
    * Replaces the expected policy set.
    */
   public void setExpectedPolicies(Set oids) {
      expectedPolicies.clear();
      // The node copies the given set, so later changes to oids do not reach it.
      expectedPolicies.addAll(oids);
   }

   public boolean hasExpectedPolicy(String oid) {
      return expectedPolicies.contains(oid);
   }

   public String[] getExpectedPolicies() {
      // Returns a new array, so changing it leaves the node's set untouched.
      return (String[]) expectedPolicies.toArray(new String[expectedPolicies.size()]);
   }

   /**
    * Hangs the node below this one, one level deeper.
    */
   public void addChildNode(PolicyTreeNode child) {
      child.parent = this;
      // The depth is set only here, from the parent's current depth. Nodes already below child
      // keep their old depths, so build the tree from the root down.
      child.depth = this.depth + 1;
      children.add(child);
   }

   public void removeChildNode(PolicyTreeNode child) {
      // Matches by identity, since the class does not override equals. The parent is cleared only
      // if the node was a child; its depth keeps the old value.
      if (children.remove(child)) {
         child.parent = null;
      }
   }

   public int getChildCount() {
      return children.size();
   }

   /**
    * Tells whether a child has the given valid policy.
    */
   public boolean hasChildNode(String validPolicy) {
      for (Iterator i = children.iterator(); i.hasNext();) {
         if (((PolicyTreeNode) i.next()).validPolicy.equals(validPolicy)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Visits the children of each node before the node itself. The children are walked over a
    * copy of the list, so a visitor may add or remove children of the node it visits.
    */
   public void acceptDepthFirst(PolicyTreeVisitor visitor) throws PolicyTreeVisitorException {
      Object[] copy = children.toArray();
      for (int i = 0; i < copy.length; ++i) {
         ((PolicyTreeNode) copy[i]).acceptDepthFirst(visitor);
      }
      visitor.visit(this);
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(validPolicy).append(" (depth ").append(depth).append(")");
      if (!children.isEmpty()) {
         sb.append(children);
      }
      return sb.toString();
   }
}
