/*
 * Declares a package-private final class with no fields or methods.
 */
package br.com.jalvalor.ssl;

final class ContentType {}
