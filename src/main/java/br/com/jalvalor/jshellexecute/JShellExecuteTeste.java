/*
 * Opens arquivo1.pdf through shellExecute, passing parent handle -1 and JSW_SHOWNORMAL.
 */
package br.com.jalvalor.jshellexecute;

public class JShellExecuteTeste 
{
	public static void main(String[] args) throws Exception 
	{
		JShellExecute.shellExecute( -1, "open", "arquivo1.pdf", null, null, JShellExecute.JSW_SHOWNORMAL);
	}
}
