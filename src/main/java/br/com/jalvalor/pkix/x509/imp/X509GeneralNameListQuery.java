/*
 * Composable predicates over X509GeneralName that X509GeneralNameList.get and remove use to pick
 * names. Leaf queries match on name type or on the OID of an other-name. NOT, OR and AND combine
 * any queries, testing children in insertion order and stopping at the first decisive result. Each
 * query's toString renders the expression for display.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class X509GeneralNameListQuery {
	public static class OTHER_NAME_OID extends X509GeneralNameListQuery {
		private String oid;

		public OTHER_NAME_OID(String oid) {
			super();
			this.oid = oid;
		}

		@Override
		public boolean contains(X509GeneralName name) {
			// Any name that is not an X509OtherName fails before an OID is read.
			if (!(name instanceof X509OtherName)) {
				return false;
			}
			return ((X509OtherName) name).getOid().equals(oid);
		}

		@Override
		public String toString() {
			return StringTable.lookup(9895) + oid + StringTable.lookup(33);
		}
	}

	public static class TYPE extends X509GeneralNameListQuery {
		private int type;

		public TYPE(int type) {
			super();
			// The type is checked once here against the nine known type names, so only 0 to 8 are
			// accepted and contains just compares integers. For example, new TYPE(9) throws
			// IllegalArgumentException.
			if ((type >= 0) && (type < X509GeneralName.typeNames.length)) {
				this.type = type;
			} else {
				throw new IllegalArgumentException(StringTable.lookup(9850)
						+ type);
			}
		}

		@Override
		public boolean contains(X509GeneralName name) {
			return name.getType() == type;
		}

		@Override
		public String toString() {
			return StringTable.lookup(9844) + X509GeneralName.typeNames[type]
					+ StringTable.lookup(33);
		}
	}

	public static class NOT extends X509GeneralNameListQuery {
		private X509GeneralNameListQuery query;

		public NOT(X509GeneralNameListQuery query) {
			super();
			this.query = query;
		}

		@Override
		public boolean contains(X509GeneralName name) {
			// The wrapped query must not be null, because it is called on every test.
			return !query.contains(name);
		}

		@Override
		public String toString() {
			return StringTable.lookup(9889) + query.toString()
					+ StringTable.lookup(33);
		}
	}

	public static class OR extends X509GeneralNameListQuery {
		private List queries = new ArrayList();

		public OR() {
			super();
		}

		public OR(X509GeneralNameListQuery toOR[]) {
			super();
			for (int i = 0; i < toOR.length; ++i) {
				add(toOR[i]);
			}
		}

		public void add(X509GeneralNameListQuery query) {
			queries.add(query);
		}

		/**
		 * Stops at the first child that matches. With no children, nothing matches.
		 */
		@Override
		public boolean contains(X509GeneralName name) {
			for (Iterator i = queries.iterator(); i.hasNext();) {
				X509GeneralNameListQuery q = (X509GeneralNameListQuery) i.next();
				if (q.contains(name)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String toString() {
			// The first child is written with one separator and each later child with another. An
			// OR with no children prints a fixed text instead.
			StringBuffer sb = new StringBuffer();
			Iterator q = queries.iterator();
			if (q.hasNext()) {
				X509GeneralNameListQuery query = (X509GeneralNameListQuery) q
						.next();
				sb.append(StringTable.lookup(1705) + query.toString()
						+ StringTable.lookup(33));
				while (q.hasNext()) {
					query = (X509GeneralNameListQuery) q.next();
					sb.append(StringTable.lookup(9877) + query.toString()
							+ StringTable.lookup(33));
				}
			} else {
				sb.append(StringTable.lookup(9883));
			}
			return sb.toString();
		}
	}

	public static class AND extends X509GeneralNameListQuery {
		private List queries = new ArrayList();

		public AND() {
			super();
		}

		public AND(X509GeneralNameListQuery toAND[]) {
			super();
			for (int i = 0; i < toAND.length; ++i) {
				add(toAND[i]);
			}
		}

		public void add(X509GeneralNameListQuery query) {
			queries.add(query);
		}

		/**
		 * Stops at the first child that fails. With no children every name matches, the opposite
		 * of an empty OR.
		 */
		@Override
		public boolean contains(X509GeneralName name) {
			for (Iterator i = queries.iterator(); i.hasNext();) {
				X509GeneralNameListQuery q = (X509GeneralNameListQuery) i.next();
				if (!q.contains(name)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public String toString() {
			// Same layout as OR.toString, with its own separator and its own text for no children.
			StringBuffer sb = new StringBuffer();
			Iterator q = queries.iterator();
			if (q.hasNext()) {
				X509GeneralNameListQuery query = (X509GeneralNameListQuery) q
						.next();
				sb.append(StringTable.lookup(1705) + query.toString()
						+ StringTable.lookup(33));
				while (q.hasNext()) {
					query = (X509GeneralNameListQuery) q.next();
					sb.append(StringTable.lookup(9865) + query.toString()
							+ StringTable.lookup(33));
				}
			} else {
				sb.append(StringTable.lookup(9872));
			}
			return sb.toString();
		}
	}

	public abstract boolean contains(X509GeneralName name);

	@Override
	public abstract String toString();
}
