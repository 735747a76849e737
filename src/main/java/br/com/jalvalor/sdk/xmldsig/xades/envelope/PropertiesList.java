package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import strings.StringTable;

import br.com.jalvalor.sdk.xmldsig.xades.XadesElement;
import br.com.jalvalor.sdk.xmldsig.xades.XadesElement.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps properties both grouped by element type and in insertion order; removal only marks
 * elements, so both lists keep them until the owner drops them.
 */
public class PropertiesList {
	private HashMap byType;
	private ArrayList allElements;
	private boolean changed;
	
	public PropertiesList() {
		byType = new HashMap();
		allElements = new ArrayList();		
	}
	
	/**
	 * Elements loaded from an existing signature are marked READ so they are not appended again.
	 */
	PropertiesList(List l) {
		byType = new HashMap();
		allElements = new ArrayList();
		XadesElement elem;
		for (int i = 0; i < l.size(); i++) {
			elem = (XadesElement)l.get(i);
			elem.setState(State.READ);
			register(elem);
		}
	}
	
	/**
	 * Adds a property to the list.
	 * @param elem element to be added
	 * @throws PropertyAlreadyDefinedException 
	 */
	public void addProperty(XadesElement elem, boolean validate) throws PropertyAlreadyDefinedException {
		// With validate false the type check is skipped, so the same type may be added more than
		// once.
		if (!validate || !byType.containsKey(elem.getElementType())) {
			elem.setState(State.ADDED);
			register(elem);
			changed = true;
		} else {
			throw new PropertyAlreadyDefinedException(StringTable.get(90140)+elem.getElementType()+StringTable.get(90154));
		}
	}
	
	private void register(XadesElement elem) {
		ArrayList el = (ArrayList)byType.get(elem.getElementType());
		if (el == null) {
			el = new ArrayList();
			byType.put(elem.getElementType(), el);
		}
		el.add(elem);
		allElements.add(elem);
	}
	
	/**
	 * Returns the requested property, if found.
	 * @param type property type.
	 * @return returns the property requested or null if not found.
	 */
	public XadesElement getProperty(String type) {
		if (byType.containsKey(type)) {
			ArrayList l = (ArrayList)byType.get(type);
			for (int i = 0; i < l.size(); i++) {
				if (((XadesElement)l.get(i)).getState() != State.REMOVED) {
					return (XadesElement)l.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the number of properties in this pool.
	 * @return number of properties in this pool
	 */
	public int size() {
		int count = 0;
		for (int i = 0; i < allElements.size(); i++) {
			if (((XadesElement)allElements.get(i)).getState() != State.REMOVED) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Removes the property with the informed type.
	 * @param type
	 */
	public void removeProperty(String type) {
		// Dropping the map entry makes contains and getProperty miss the type, while the elements
		// stay in allElements marked REMOVED so the DOM node can still be detached later.
		if (byType.containsKey(type)) {
			byType.remove(type);
		}
		for (int i = 0; i < allElements.size(); i++) {
			// Matching here ignores case, but the map lookup above is exact, so a type differing
			// only in case is marked removed yet keeps its map entry.
			if (((XadesElement)allElements.get(i)).getElementType().equalsIgnoreCase(type)) {
				((XadesElement)allElements.get(i)).setState(State.REMOVED);
				changed = true;
			}
		}
	}
	
	/**
	 * Returns a list of properties, filtered by type.
	 * @param type property type
	 * @return list of properties
	 */
	public List getProperties(String type) {
		List l = (List)byType.get(type);
		List l2;
		
		if (l != null) {
			l2 = new ArrayList();
			for (int i = 0; i < l.size(); i++) {
				if (((XadesElement)l.get(i)).getState() != State.REMOVED) {
					l2.add(l.get(i));
				}
			}
			return l2;
		}
		else {
			return Collections.emptyList();
		}
		
	}
	
	/**
	 * Checks if some property exists of the given type
	 * @param type property type;
	 * @return true if the informed property exists.
	 */
	public boolean contains(String type) {
		// Counts a type present even when every element under it is marked REMOVED.
		return byType.containsKey(type);
	}
	
	/**
	 * Returns the list of properties present in this collection.
	 * @return a list with all properties.
	 */
	public List getProperties() {
		List l = new ArrayList();
		for (int i = 0; i < allElements.size(); i++) {
			if (((XadesElement)allElements.get(i)).getState() != State.REMOVED) {
				l.add(allElements.get(i));
			}
		}
		return l;
	}
	
	/**
	 * Get the changed status.
	 * @return true if this list of properties changed.
	 */
	public boolean isChanged() {
		return changed;
	}
	
	
	
	/**
	 * Returns the live list, removed entries included; callers may change it in place.
	 */
	List getAllElements() {
		return allElements;
	}
	
}
