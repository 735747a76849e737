/*
 * Defines two fixed user kinds, each a number paired with a table description. The constructor is
 * private, so code cannot create other kinds.
 */
package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

public class UserType implements Serializable {

	public static final int USER_SO = 0;
	public static final UserType SYSTEM_OPERATOR = new UserType(USER_SO, StringTable.get(126502));
	public static final int USER_USER = 1;
	public static final UserType USER = new UserType(USER_USER, StringTable.get(126518));

	private int num;
	private String description;

	private UserType(int num, String description) {
		this.num = num;
		this.description = description;
	}

	public int getNum() {
		return num;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Prints the number and description between table strings. Deserialized copies are new
	 * objects, so compare kinds with getNum rather than by identity.
	 */
	public String toString() {
		return StringTable.get(126523) + num + StringTable.get(121444) + description + StringTable.get(2270);
	}
}
