/*
 * Lets an operation's result expose the exception it carries.
 */
package br.com.jalvalor.sdk.app.util.entity;

public interface OperationResult {
    public Exception getException();        
}
