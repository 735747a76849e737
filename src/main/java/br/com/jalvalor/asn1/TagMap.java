package br.com.jalvalor.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * TagMap contains the mapping of the tags for the ASN.1 objects that are being decoded.
 * For each Tag can be set an object prototype that will be used to create a new instance of
 * the same object that will be supposed to be found in the stream byte. The TagMapElement 
 * contains the object and the directive of how this object will be decoded.
 *
 */
public class TagMap {
    
    private Hashtable elements;
    private ASN1Object undefinedTagObject;
    private int undefinedTagIndex = -1;
    private Tag minimumTag;
    private Hashtable indexes;
    
    /**
     * Creates a new instance of TagMap.
     */
    public TagMap() {
        License.checkSDKJava();
        elements = new Hashtable(4);
        undefinedTagObject = null;
        minimumTag = null;
        indexes = new Hashtable(4);
    }
    
    /**
     * Sets the prototype of an object that will be used when an unknown tag is found in the
     * stream of bytes. If an undefined tag prototype is already set, this method will raise
     * an Exception and will not change the prototype.
     *
     * @param prototype the ASN.1 prototype.
     * @param index     the index of the unknown tag.
     *
     */
    public void setUndefinedTagObject(ASN1Object prototype, int index) {
        // Only one undefined-tag prototype may be set; a second call throws and keeps the first
        // prototype and its index.
        if (this.undefinedTagObject != null) {
            throw new IllegalArgumentException(StringTable.get(4780) + prototype);
        } else {
            this.undefinedTagObject = prototype;
            undefinedTagIndex = index;
        }            
    }
    
    /**
     * Adds a TagMapElement to this TagMap. If an element with the same specified tag in it
     * this element is already present in this TagMap, this method will raise an Exception
     * and will not add the element.
     *
     * @param element the element to be added.
     * @param index the index of the element to be added
     *
     */
    public void addTag(TagMapElement element, int index) {
        Tag elementTag;
        // The extra tag, when present, takes the place of the prototype's own tag as the key.
        if (element.getExtraTag() != null) {
            elementTag = element.getExtraTag();
        } else {
            elementTag = element.getPrototype().getTag();
        }
        if (elementTag == null) {
            throw new IllegalArgumentException(StringTable.get(4748));
        } else if (elements.containsKey(elementTag)) {
            throw new IllegalArgumentException(StringTable.get(4709) + elementTag);
        } else {
            // Only the tag number is compared, so among equal numbers the first tag added stays
            // the minimum whatever its class.
            if ((minimumTag == null) || (minimumTag.getTagNumber() > elementTag.getTagNumber())) {
                minimumTag = elementTag;
            }
            elements.put(elementTag, element);
            // elements and indexes always receive the same key, so getIndex finds an index for
            // every element.
            indexes.put(elementTag, new Integer(index));
        }
    }
    
    /**
     * Adds a TagMapElement to this TagMap associated to a specified extra tag. If an
     * element with the same specified tag in it is already present in this TagMap, 
     * this method will raise an Exception and will not add the element.
     *
     * @param extraTag the Tag that will be associated to the element.
     * @param element the element to be added.
     * @param index the index of the Tag
     *
     */
    public void addTag(Tag extraTag, TagMapElement element, int index) {
        // A null extraTag makes containsKey throw NullPointerException, since Hashtable rejects
        // null keys.
        if (elements.containsKey(extraTag)) {
            throw new IllegalArgumentException(StringTable.get(4709) + extraTag);
        } else {
            if ((minimumTag == null) || (minimumTag.getTagNumber() > extraTag.getTagNumber())) {
                minimumTag = extraTag;
            }
            elements.put(extraTag, element);
            indexes.put(extraTag, new Integer(index));
        }        
    }
    
    /**
     * Searches and returns for the TagMapElement associated to the specified Tag in
     * TagMap.
     *
     * @param tag the tag to be localized
     *
     * @return the TagMapElement associated to the specified Tag in this TagMap, an
     * element for the undefined tag prototype if one is set, or null otherwise.
     *
     */
    public TagMapElement getElement(Tag tag) {
        TagMapElement element = (TagMapElement) elements.get(tag);
        if ((element == null) && (undefinedTagObject != null)) {
            // A new element is built on every miss; it is never stored in the map.
            return new TagMapElement(undefinedTagObject, false, null);
        }
        return element;
    }
    
    /**
     * Returns the index associated to the specified Tag in this TagMap.
     *
     * @param tag the tag to be localized
     *
     * @return the index associated to the specified Tag, or the index of the
     * undefined tag if there is no index associated to the specified Tag.
     *
     */
    public int getIndex(Tag tag) {
        Integer index = (Integer) indexes.get(tag);
        if (index == null) {
            // Gives -1 for an unknown tag when no undefined-tag prototype has been set.
            return undefinedTagIndex;
        } else {
            return index.intValue();
        }
    }
    
    /**
     * Returns the minimum tag in this TagMap.
     *
     * @return the minimum tag in this TagMap.
     *
     */
    public Tag getMinimumTag() {
        return minimumTag;
    }

    /**
     * Adds the tags of another TagMap to this TagMap.
     * 
     * @param map the TagMap that will be added.
     * @param index the index of the added tags.
     *
     */
    public void mergeMap(TagMap map, int index) {
        if (map.undefinedTagObject != null) {
            // The merged map's undefined prototype takes the new index; this throws if this map
            // already has one.
            this.setUndefinedTagObject(map.undefinedTagObject, index);
        }
        Enumeration e = map.elements.keys();
        while(e.hasMoreElements()) {
            Tag key = (Tag) e.nextElement();
            // A clash throws after the earlier keys have been added, so a failed merge leaves this
            // map partly changed.
            if (this.elements.containsKey(key)) {
                throw new IllegalArgumentException(StringTable.get(4667) + key);
            } else {
                // The key is passed to addTag as it stands, so it is the one that gets stored.
                this.addTag(key, (TagMapElement)map.elements.get(key), index);
            }
        }
    }

    /**
     * Adds the tags of another TagMap to this TagMap, associating all of them
     * to an element built from the specified object.
     * 
     * @param map the TagMap that will be added.
     * @param index the index of the added tags.
     * @param v the object associated to the added tags.
     *
     */
    public void mergeMap(TagMap map, int index, ASN1Object v) {
        if (map.undefinedTagObject != null) {
            this.setUndefinedTagObject(map.undefinedTagObject, index);
        }
        Enumeration e = map.elements.keys();
        // One shared element built from v serves every merged tag, so all of them decode as v.
        TagMapElement gte = new TagMapElement(v);
        while(e.hasMoreElements()) {
            Tag key = (Tag) e.nextElement();
            if (this.elements.containsKey(key)) {
                throw new IllegalArgumentException(StringTable.get(4667) + key);
            } else {
              TagMapElement tme1 = (TagMapElement)map.elements.get(key);
              // The merged key is stored with the shared element; the element it had in the other
              // map is not used.
              this.addTag(key, gte, index);
            }
        }
    }

    

}
