package br.com.jalvalor.jshellexecute;

import br.com.jalvalor.util.libs.DownloadLibs;

public class JShellExecute 
{
    static {
        // The native library must be loaded before any native method below is called, so this runs
        // when the class initialises.
        System.load(DownloadLibs.getLibFileName( "jshellexecute"));
    }
	public static final int JSW_HIDE = 1;
	public static final int JSW_MAXIMIZE = 2;
	public static final int JSW_MINIMIZE = 3;
	public static final int JSW_RESTORE = 4;
	public static final int JSW_SHOW = 5;
	public static final int JSW_SHOWDEFAULT = 6;
	public static final int JSW_SHOWMINIMIZED = 7;
	public static final int JSW_SHOWMINNOACTIVE = 8;
	public static final int JSW_SHOWNA = 9;
	public static final int JSW_SHOWNOACTIVATE = 10;
	public static final int JSW_SHOWNORMAL = 11;
	
	/**
	 * @param lpOperation	--	Operation to perform.
	 * @param lpFile		--	File on which the operation should be performed.
	 * @param parameters    --  Optional. Some operations (such as run) can use parameters here 
	 * @param directory		--	Optional. Default directory to search for the file.
	 * @param showCommand	--	One of the JSW_* constants
	 */
	public static native int shellExecute(int parentWinHandle, String lpOperation, String lpFile, String parameters, String directory, int showCommand);

	public static native void enableWindow(long handle, boolean enable);
	
	public static native void activateCurrentWindow();
	
	public static native void activateWindow(int windowID);
	
	public static native int getPID();
	
    /**
     * Hard-coded Windows path; only a manual smoke test of the native call.
     */
    public static void main(String [] args) {
		JShellExecute.shellExecute(-1, "open", "c:\\winnt\\areia.bmp", null, null, JSW_SHOWNORMAL);	
	}
}
