/*
 * Holds the items of a JSON array and renders them in insertion order; backslash doubling is
 * passed down to every item.
 */
package br.com.jalvalor.sdk.app.util.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array node. Its items are nodes; strings are wrapped as string leaves.
 */
public class JsonList extends Json {

	private List<Json> items = new ArrayList<Json>();

	public void addItem(String item) {
		items.add(new JsonString(item));
	}

	public void addItem(Json item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	@Override
	public String prettyPrinter() {
		// Items are joined by ", " between "[ " and " ]", so strings a and b give [ "a", "b" ] and
		// an empty list gives "[  ]".
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		Iterator<Json> iterator = items.iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next().prettyPrinter());
			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append(" ]");
		return sb.toString();
	}

	@Override
	public void doubleBarsToBrowser() {
		for (Json item : items) {
			item.doubleBarsToBrowser();
		}
	}
}
