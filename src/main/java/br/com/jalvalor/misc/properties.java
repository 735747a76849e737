/*
 * Prints every installed security provider to standard output, numbered from 1, followed by each
 * of that provider's property keys with its value. main runs this once.
 */
package br.com.jalvalor.misc;

import strings.StringTable;

import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;

public class properties {

  public void printProviders() {
    Provider p[] = Security.getProviders();
    System.out.println(StringTable.lookup(258266));

    System.out.println(StringTable.lookup(258330));
    for (int i=0; i<p.length; i++) {
      // Numbering is one-based: i+1.
      System.out.println((i+1) + StringTable.lookup(136024)+p[i].getName());
      Enumeration e = p[i].propertyNames();
      while (e.hasMoreElements()) {
        String key = e.nextElement().toString();
        String prop = p[i].getProperty(key);
        System.out.println(StringTable.lookup(5110)+key+StringTable.lookup(147925)+prop);
      }
    }
  }

  public static void main(String[] args) {
    (new properties()).printProviders();
  }

}
