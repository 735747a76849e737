/*
 * Marks a record fetched from a URL, with a second URL for viewing it.
 */
package br.com.jalvalor.sdk.app.util.entity;

import java.net.URL;

public interface RemoteRecord {        
    URL getURL();
    URL getURLView();       
}
