package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.util.HashMap;
import java.util.Map;

public abstract class X509GeneralName {

	public static final int OTHER_NAME = 0;

	public static final int RFC_822_NAME = 1;

	public static final int DNS_NAME = 2;

	public static final int X400_ADDRESS_NAME = 3;

	public static final int DIRECTORY_NAME = 4;

	public static final int EDI_PARTY_NAME = 5;

	public static final int URI_NAME = 6;

	public static final int IP_NAME = 7;

	public static final int REGISTERED_ID_NAME = 8;

	/**
	 * Indexed by the type constants 0 to 8, so the order must match those constants. getTypeValue
	 * and TYPE also rely on this array's length.
	 */
	static final String typeNames[] = { StringTable.lookup(8595),
			StringTable.lookup(8606), StringTable.lookup(8619),
			StringTable.lookup(8628), StringTable.lookup(8646),
			StringTable.lookup(8661), StringTable.lookup(8676),
			StringTable.lookup(8685), StringTable.lookup(8693) };

	/**
	 * Maps Integer type to factory. It is filled lazily by registerFactories; the shared static
	 * state is not synchronized.
	 */
	private static Map factories = new HashMap();

	/**
	 * Starts as null and is never assigned here, so a type with no registered factory (such as
	 * X400 or EDI party) makes getInstance throw NullPointerException.
	 */
	private static X509GeneralNameFactory defaultFactory = null;

	private static boolean registered = false;

	/**
	 * Recupera o nome correspondente ao tipo em uma string.
	 * @param typeValue {@link X509GeneralName#OTHER_NAME},
	 *                  {@link X509GeneralName#RFC_822_NAME},
	 *                  {@link X509GeneralName#DNS_NAME},
	 *                  {@link X509GeneralName#X400_ADDRESS_NAME},
	 *                  {@link X509GeneralName#DIRECTORY_NAME},
	 *                  {@link X509GeneralName#EDI_PARTY_NAME},
	 *                  {@link X509GeneralName#URI_NAME},
	 *                  {@link X509GeneralName#IP_NAME} ou
	 *                  {@link X509GeneralName#REGISTERED_ID_NAME}.
	 * @return Uma string com o nome correspondente ao tipo ou um texto padrão se o tipo for inválido.
	 */
	public static String getTypeName(int typeValue) {
		if ((typeValue >= 0) && (typeValue < X509GeneralName.typeNames.length)) {
			return typeNames[typeValue];
		}
		return StringTable.lookup(8799);
	}

	/**
	 * Recupera o tipo correspondente ao nome da string.
	 * @param typeName Nome do tipo:
	 * 				   {@link X509GeneralName#OTHER_NAME},
	 *                 {@link X509GeneralName#RFC_822_NAME},
	 *                 {@link X509GeneralName#DNS_NAME},
	 *                 {@link X509GeneralName#X400_ADDRESS_NAME},
	 *                 {@link X509GeneralName#DIRECTORY_NAME},
	 *                 {@link X509GeneralName#EDI_PARTY_NAME},
	 *                 {@link X509GeneralName#URI_NAME},
	 *                 {@link X509GeneralName#IP_NAME} ou
	 *                 {@link X509GeneralName#REGISTERED_ID_NAME}.
	 * @return O tipo codificado como uma constante {@link X509GeneralName#OTHER_NAME},
	 *                 {@link X509GeneralName#RFC_822_NAME},
	 *                 {@link X509GeneralName#DNS_NAME},
	 *                 {@link X509GeneralName#X400_ADDRESS_NAME},
	 *                 {@link X509GeneralName#DIRECTORY_NAME},
	 *                 {@link X509GeneralName#EDI_PARTY_NAME},
	 *                 {@link X509GeneralName#URI_NAME},
	 *                 {@link X509GeneralName#IP_NAME} ou
	 *                 {@link X509GeneralName#REGISTERED_ID_NAME}. Retorna -1 se o tipo não for reconhecido.
	 */
	public static int getTypeValue(String typeName) {
		// Matches case-insensitively and ignores surrounding blanks, but only if the entries in
		// typeNames are upper case.
		String type = typeName.trim().toUpperCase();
		for (int i = 0; i < typeNames.length; ++i) {
			if (typeNames[i].equals(type)) {
				return i;
			}
		}
		return -1;
	}

	protected static void registerFactory(int type,
			X509GeneralNameFactory factory) {
		factories.put(new Integer(type), factory);
	}

	protected static void registerFactories() {
		if (!registered) {
			registerFactory(DIRECTORY_NAME, X509DirectoryName.FACTORY);
			registerFactory(RFC_822_NAME, X509StringGeneralName.factory);
			registerFactory(DNS_NAME, X509StringGeneralName.factory);
			registerFactory(URI_NAME, X509StringGeneralName.factory);
			registerFactory(REGISTERED_ID_NAME, X509RegisteredIDName.factory);
			registerFactory(IP_NAME, X509IPAddressName.factory);
			registerFactory(OTHER_NAME, X509OtherName.factory);
			registered = true;
		}
	}

	private static X509GeneralNameFactory findFactory(int type) {
		registerFactories();
		X509GeneralNameFactory factory = (X509GeneralNameFactory) factories
				.get(new Integer(type));
		if (factory == null) {
			factory = defaultFactory;
		}
		return factory;
	}

	/**
	 * The caller's map takes precedence; if it has no entry, the global registry and then the
	 * default factory are used.
	 */
	private static X509GeneralNameFactory findFactoryInMap(int type, Map map) {
		registerFactories();
		X509GeneralNameFactory factory = (X509GeneralNameFactory) map
				.get(new Integer(type));
		if (factory == null) {
			factory = findFactory(type);
		}
		return factory;
	}

	/**
	 * Maps the ASN.1 choice index to the type constant and throws on anything outside 0 to 8. The
	 * two numberings happen to coincide; this method and toTypeCode keep them separate.
	 */
	private static int normalizeType(int type) {
		switch (type) {
		case GeneralName.OTHER_NAME_INDEX:
			return OTHER_NAME;
		case GeneralName.RFC_822NAME_INDEX:
			return RFC_822_NAME;
		case GeneralName.DNSNAME_INDEX:
			return DNS_NAME;
		case GeneralName.X400ADDRESS_INDEX:
			return X400_ADDRESS_NAME;
		case GeneralName.DIRECTORY_NAME_INDEX:
			return DIRECTORY_NAME;
		case GeneralName.EDI_PARTY_NAME_INDEX:
			return EDI_PARTY_NAME;
		case GeneralName.UNIFORM_RESOURCE_IDENTIFIER_INDEX:
			return URI_NAME;
		case GeneralName.IPADDRESS_INDEX:
			return IP_NAME;
		case GeneralName.REGISTERED_ID_INDEX:
			return REGISTERED_ID_NAME;
		default:
			throw new RuntimeException(StringTable.lookup(8769) + type);
		}
	}

	private static int toTypeCode(int type) {
		switch (type) {
		case OTHER_NAME:
			return GeneralName.OTHER_NAME_INDEX;
		case RFC_822_NAME:
			return GeneralName.RFC_822NAME_INDEX;
		case DNS_NAME:
			return GeneralName.DNSNAME_INDEX;
		case X400_ADDRESS_NAME:
			return GeneralName.X400ADDRESS_INDEX;
		case DIRECTORY_NAME:
			return GeneralName.DIRECTORY_NAME_INDEX;
		case EDI_PARTY_NAME:
			return GeneralName.EDI_PARTY_NAME_INDEX;
		case URI_NAME:
			return GeneralName.UNIFORM_RESOURCE_IDENTIFIER_INDEX;
		case IP_NAME:
			return GeneralName.IPADDRESS_INDEX;
		case REGISTERED_ID_NAME:
			return GeneralName.REGISTERED_ID_INDEX;
		default:
			throw new RuntimeException(StringTable.lookup(8735) + type);
		}
	}

	public static X509GeneralName getInstance(GeneralName gn)
			throws X509Exception {
		int type = normalizeType(gn.which());
		return findFactory(type).createGeneralName(type, gn.get_Object());
	}

	public static X509GeneralName getInstance(GeneralName gn, Map factories)
			throws X509Exception {
		int type = normalizeType(gn.which());
		return findFactoryInMap(type, factories).createGeneralName(type,
				gn.get_Object());
	}

	protected interface X509GeneralNameFactory {
		X509GeneralName createGeneralName(int type, ASN1Object o)
				throws X509Exception;
	}

	private int type;

	public X509GeneralName(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public GeneralName getGeneralName() throws X509Exception {
		GeneralName gn = new GeneralName();
		gn.set_Object(toTypeCode(type), getASN1Object());
		return gn;
	}

	/**
	 * Names of different types are never equal. Within the same type, comparison is left to the
	 * subclass's equals(X509GeneralName).
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o instanceof X509GeneralName) {
			X509GeneralName gn = (X509GeneralName) o;
			if (gn.type == this.type) {
				return equals(gn);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Mixing type into the hash keeps it consistent with equals, which also requires the same
		// type.
		return type ^ valueHashCode();
	}

	protected abstract ASN1Object getASN1Object() throws X509Exception;

	/**
	 * Compara este nome com outro, já verificados como sendo do mesmo tipo.
	 * @param name O outro nome já verificado como sendo do mesmo tipo deste.
	 * @return true se este nome é igual ao outro.
	 */
	protected abstract boolean equals(X509GeneralName name);

	/**
	 * Valor específico do nome combinado ao código de hash.
	 * @return O valor combinado ao hash code deste nome.
	 */
	protected abstract int valueHashCode();

	protected abstract void valueToString(StringBuffer sb, String indentation);

	/**
	 * Indexes typeNames directly, so a type outside 0 to 8 throws ArrayIndexOutOfBoundsException.
	 */
	public void toString(StringBuffer sb, String prefix) {
		sb.append(StringTable.lookup(2032) + prefix + StringTable.lookup(8712)
				+ typeNames[type] + StringTable.lookup(2032));
		valueToString(sb, prefix + StringTable.lookup(8593));
		sb.append(StringTable.lookup(2032) + prefix + StringTable.lookup(2270));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	public abstract String getNameAsText();

}
