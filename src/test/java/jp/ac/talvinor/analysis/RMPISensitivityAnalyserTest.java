/*
 * Runs the sensitivity analyser end to end on models built with TestModels. The helper writes a
 * model into the temporary folder, points the shared input model manager at it, lets the shared
 * analyser explore the usage profile, and then runs one sweep per output set. Every sweep appends
 * to one StringBuilder, and each writes a .plt file into out_gnuplots beside out.txt. Both objects
 * come from getInstance, so each call reads what the previous one stored; the helper sets the
 * file, explores, and only then analyses.
 */
package jp.ac.talvinor.analysis;

import static jp.ac.talvinor.TestModels.ia;
import static jp.ac.talvinor.TestModels.input;
import static jp.ac.talvinor.TestModels.model;
import static jp.ac.talvinor.TestModels.modelWithParts;
import static jp.ac.talvinor.TestModels.part;
import static jp.ac.talvinor.TestModels.seq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import jp.ac.talvinor.TestModels;
import jp.ac.talvinor.input.RMPInputModelManager;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RMPISensitivityAnalyserTest {

	/**
	 * Each test gets a fresh folder for the model, out.txt and out_gnuplots, so plot files left by
	 * one test cannot satisfy another test's exists checks.
	 */
	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	/**
	 * Loads strModel, explores its usage profile and runs one analysis for each output set given,
	 * from the F0 input, over 0 to dTo in steps of 0.25; returns the output file's content.
	 */
	private String analyse(String strModel, double dTo, String... strOutputs) throws Exception {
		RMPInputModelManager.getInstance().setInputModelFilename(TestModels.write(m_oFolder.getRoot(), strModel).getPath());
		RMPISensitivityAnalyser oAnalyser = RMPISensitivityAnalyser.getInstance();
		oAnalyser.exploreUsageProfile();
		StringBuilder oContent = new StringBuilder();
		for (String strOutput : strOutputs) {
			// The first set is empty, and the headers name that input {F0}; the second set holds
			// the single output named by strOutput.
			oAnalyser.doSensitivityAnalysis(new File(m_oFolder.getRoot(), "out.txt").getPath(), oContent,
					new RMPISensitivityAnalysisInputData(new HashSet<String>(), new HashSet<String>(Arrays.asList(strOutput)), 0, dTo, 0.25));
		}
		return oContent.toString();
	}

	@Test
	public void reliabilityFallsLinearlyWithTheSweptProbability() throws Exception {
		// Only front.Run has a failure model, so the swept Pr({F0},{S}) p replaces its 0.75 and
		// reliability is 1 - p: 0 gives 1.0, 0.25 gives 0.75 and 0.5 gives 0.5. Two empty lines
		// close the data block.
		assertEquals("#====================================================================\n"
				+ "# gnuplot plt file: 'out_gnuplots" + File.separator + "Sensitivity to Pr({F0},{S}).plt'\n"
				+ "# gnuplot data index: 0\n"
				+ "# Sensitivity to Pr({F0},{S})\n"
				+ "# Service reliability vs. Pr({F0},{S}) of internal activities\n"
				+ "# Column 1: Pr({F0},{S}) of internal activity\n"
				+ "# Column 2: Service reliability - Modifying front.Run ia\n"
				+ "0.0\t1.0\n0.25\t0.75\n0.5\t0.5\n\n\n", analyse(model(ia(input("F0", "S", 0.75)), ia(), ""), 0.5, "S"));
		// The plot file lies one folder below out.txt, hence ../out.txt, and plots column 2 of
		// data block 0.
		assertEquals("set title \"Sensitivity to Pr({F0},{S})\\nService reliability vs. Pr({F0},{S}) of internal activities\"\n"
				+ "set xlabel \"Pr({F0},{S}) of internal activity\"\n"
				+ "set ylabel \"Service reliability\"\n"
				+ "plot \"../out.txt\" index 0 using 1:2 with linespoints title \"front.Run ia\"",
				FileUtils.readFileToString(new File(m_oFolder.getRoot(), "out_gnuplots/Sensitivity to Pr({F0},{S}).plt"), "UTF-8"));
	}

	@Test
	public void rangeEndingBelowItsStartGivesNoRows() throws Exception {
		// With dTo = -0.25 below the start 0, the output holds only the Column 1 header line, with
		// no column for the activity and no row, followed by the closing empty lines.
		assertTrue(analyse(model(ia(input("F0", "S", 0.75)), ia(), ""), -0.25, "S")
				.endsWith("# Column 1: Pr({F0},{S}) of internal activity\n\n\n"));
	}

	@Test
	public void analysisFollowsCallsOnceAndKeepsEarlierPlots() throws Exception {
		// both user interfaces reach front.Run; back.Work, reached by the call, has no failure model
		String strContent = analyse(modelWithParts(seq(ia(input("F0", "S", 0.25)), "<CallingActivity calledService=\"Work\"/>"), ia(),
				part("ui", 0.5, "") + part("ui2", 0.5, "")), 0.5, "S", "T");
		// Both interfaces reach front.Run, yet it is listed only once, followed by back.Work,
		// which is reached through the call.
		assertEquals(Arrays.asList("front.Run", "back.Work"), RMPISensitivityAnalyser.getInstance().getExploredProvidedServices());
		// For S at p = 0.5: sweeping front.Run gives 0.5, because back.Work then fails never.
		// Sweeping back.Work keeps front's 0.25 S, giving 0.75 · 0.5 = 0.375. The checks accept
		// either column order.
		assertTrue(strContent.contains("# Column 3: Service reliability - Modifying back.Work ia\n"));
		// each activity swept while the other keeps its own failure model
		assertTrue(strContent.contains("0.5\t0.5\t0.375\n") || strContent.contains("0.5\t0.375\t0.5\n"));
		assertTrue(strContent.contains("# gnuplot data index: 1\n"));
		// The T sweep is block 1. Sweeping front.Run to 0.5 keeps its S 0.25, so 1 - 0.25 - 0.5 =
		// 0.25. Sweeping back.Work gives 0.75 · 0.5 = 0.375.
		assertTrue(strContent.contains("0.5\t0.25\t0.375\n") || strContent.contains("0.5\t0.375\t0.25\n"));
		// The S plot from the first sweep still exists after the second sweep has run.
		assertTrue(new File(m_oFolder.getRoot(), "out_gnuplots/Sensitivity to Pr({F0},{S}).plt").exists());
		assertTrue(new File(m_oFolder.getRoot(), "out_gnuplots/Sensitivity to Pr({F0},{T}).plt").exists());
	}
}
