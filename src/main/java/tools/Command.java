package tools;

import java.util.ArrayList;

/**
 * A sub-command of a command-line tool: it checks its parameters, then runs and gives back the
 * error lines to print (none when it worked).
 */
public interface Command {

	/**
	 * @return one line of usage per parameter, never null
	 */
	String[] getParametersUsage();

	/**
	 * Takes the parameters the command will run with.
	 * 
	 * @return the errors found in them, or an empty array
	 */
	String[] checkParameters(String[] parameters);

	/**
	 * @return the error lines (String), empty when the command worked
	 */
	ArrayList execute();
}
