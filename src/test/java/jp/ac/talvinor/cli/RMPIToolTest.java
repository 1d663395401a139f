/*
 * Runs the command line tool through main as a user would and captures what it prints. Checks
 * cover the usage and argument errors, and the output files written by validation (-v), prediction
 * (-p) and simulation (-s).
 */
package jp.ac.talvinor.cli;

import static jp.ac.talvinor.TestModels.ia;
import static jp.ac.talvinor.TestModels.input;
import static jp.ac.talvinor.TestModels.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import jp.ac.talvinor.TestModels;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line tool as a user runs it.
 */
public class RMPIToolTest {

	/**
	 * Printed first for -h, and directly after the error line for bad arguments.
	 */
	private static final String USAGE = "usage: [-h] [-v] [-p] [-s] <input_model_file> <output_file>";

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	/**
	 * Runs the tool and returns what it printed.
	 */
	private static String run(String... strArgs) {
		// System.out is swapped for a buffer and put back in finally, so a main that throws still
		// leaves later tests printing to the real console.
		PrintStream oOut = System.out;
		ByteArrayOutputStream oPrinted = new ByteArrayOutputStream();
		System.setOut(new PrintStream(oPrinted, true));
		try {
			RMPITool.main(strArgs);
		} finally {
			System.setOut(oOut);
		}
		return oPrinted.toString();
	}

	/**
	 * Runs the tool in the given mode on strModel and returns the output file's content.
	 */
	private String runOn(String strMode, String strModel) throws Exception {
		File oOutput = new File(m_oFolder.getRoot(), "out.txt");
		run(strMode, TestModels.write(m_oFolder.getRoot(), strModel).getPath(), oOutput.getPath());
		return FileUtils.readFileToString(oOutput, "UTF-8");
	}

	@Test
	public void helpAndBadArguments() {
		assertTrue(run("-h").startsWith(USAGE));
		// No arguments, a missing positional argument, and two options from the same exclusive
		// group each print an error line followed by the usage.
		assertTrue(run().startsWith("Bad command line arguments were provided!\n" + USAGE));
		assertTrue(run("-v", "model.xml").startsWith("Bad command line arguments were provided!\n" + USAGE));
		assertTrue(run("-v", "-p", "model.xml", "out.txt").startsWith(
				"The option 'p' was specified but an option from this group has already been selected: 'v'\n" + USAGE));
	}

	@Test
	public void validation() throws Exception {
		String strModel = model(ia(), ia(), "");
		assertEquals("# The input model is valid.\n", runOn("-v", strModel));
		assertEquals("The input model is invalid.\nLine 25: Invalid double value: x\n",
				runOn("-v", strModel.replace("probability=\"1.0\"", "probability=\"x\"")));
	}

	@Test
	public void prediction() throws Exception {
		// F0 signals S with 0.25 and outputs A with 0.5, which leaves 1 - 0.25 - 0.5 = 0.25
		// correct. The predicted reliability equals that correct share; the A output does not
		// count toward it.
		String strOutput = runOn("-p", model(ia(input("F0", "S", 0.25, "A", 0.5)), ia(), ""));
		assertTrue(strOutput.startsWith("# The input model is valid.\n#===="));
		for (String strLine : new String[] { "# Predicted reliability: 0.25", "# Predicted probability for a signaled failure of 'S': 0.25",
				"# Predicted probability for a signaled failure of 'T': 0.0", "# Predicted probability for a correct output: 0.25",
				"# Predicted probability for an erroneous output of 'A': 0.5", "# Predicted probability for an erroneous output of 'B': 0.0" }) {
			assertTrue(strLine, strOutput.contains(strLine + "\n"));
		}
	}

	@Test
	public void simulation() throws Exception {
		String[] strOutput = runOn("-s", model(ia(input("F0", "S", 0.25, "A", 0.5)), ia(), "")).split("\n");
		// The run count is the ninth line of the output file.
		assertEquals("# The total number of runs: " + RMPITool.RMPI_NUMBER_OF_RUNS, strOutput[8]);
		assertSimulated(0.25, strOutput, "# Simulated probability for a signaled failure of 'S': ");
		assertSimulated(0.25, strOutput, "# Simulated probability for a correct output: ");
		assertSimulated(0.5, strOutput, "# Simulated probability for an erroneous output of 'A': ");
	}

	/**
	 * Takes the first line that starts with the prefix and parses the rest of it as a double. If
	 * no line matches, the check fails with the prefix as its message.
	 */
	private static void assertSimulated(double dExpected, String[] strLines, String strPrefix) {
		for (String strLine : strLines) {
			if (strLine.startsWith(strPrefix)) {
				// six standard deviations at a million runs
				assertEquals(dExpected, Double.parseDouble(strLine.substring(strPrefix.length())), 0.003);
				return;
			}
		}
		throw new AssertionError(strPrefix);
	}
}
