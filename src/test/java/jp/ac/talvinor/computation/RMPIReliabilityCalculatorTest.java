/*
 * Checks whole-system probabilities against small models whose results are worked out by hand.
 * Each model is written to the temporary folder and the shared manager is pointed at it. The
 * shared calculator then returns an RMPIAWrapper, which assertResult reads from the F0 input for
 * the correct output and for each single failure. The two-argument calculate always pairs
 * front.Run with FAILING_WORK, which only matters where Run calls Work.
 */
package jp.ac.talvinor.computation;

import static jp.ac.talvinor.TestModels.ia;
import static jp.ac.talvinor.TestModels.input;
import static jp.ac.talvinor.TestModels.model;
import static jp.ac.talvinor.TestModels.modelWithParts;
import static jp.ac.talvinor.TestModels.mvp;
import static jp.ac.talvinor.TestModels.part;
import static jp.ac.talvinor.TestModels.retry;
import static jp.ac.talvinor.TestModels.seq;
import static jp.ac.talvinor.TestModels.tryPart;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import jp.ac.talvinor.TestModels;
import jp.ac.talvinor.input.RMPIAWrapper;
import jp.ac.talvinor.input.RMPInputModelManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Small models whose results are worked out by hand, one group per structure kind.
 */
public class RMPIReliabilityCalculatorTest {

	/**
	 * Tight enough that only floating point rounding can separate the hand-worked figures from the
	 * computed ones.
	 */
	private static final double EPSILON = 1e-12;

	private static final String FAILING_WORK = ia(input("F0", "S", 0.3));

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	private RMPIAWrapper calculate(String strModel) throws Exception {
		RMPInputModelManager.getInstance().setInputModelFilename(TestModels.write(m_oFolder.getRoot(), strModel).getPath());
		return RMPIReliabilityCalculator.getInstance().calculateReliabilityRelatedProbabilities();
	}

	private RMPIAWrapper calculate(String strRun, String strUsage) throws Exception {
		return calculate(model(strRun, FAILING_WORK, strUsage));
	}

	/**
	 * Asserts the probabilities from the F0 input of the correct output, then of S, T, A and B.
	 */
	private static void assertResult(RMPIAWrapper oIA, double... dExpected) {
		// An empty set stands for the correct output. When fewer expected values are passed, only
		// the first columns are checked, as in the retry and try-catch cases.
		String[][] oColumns = { {}, { "S" }, { "T" }, { "A" }, { "B" } };
		for (int i = 0; i < dExpected.length; i++) {
			assertEquals(String.join(",", oColumns[i]), dExpected[i],
					oIA.getProbability(RMPInputModelManager.RMP_F0_AS_SET, new HashSet<String>(Arrays.asList(oColumns[i]))), EPSILON);
		}
	}

	@Test
	public void internalActivityWithAndWithoutFailureModel() throws Exception {
		// 1 - 0.1 - 0.2 = 0.7 correct. An internal activity without a failure model gives correct
		// 1.
		assertResult(calculate(ia(input("F0", "S", 0.1, "A", 0.2)), ""), 0.7, 0.1, 0, 0.2);
		assertResult(calculate(ia(), ""), 1, 0, 0, 0);
		// an input the failure model does not list ends correct
		assertResult(calculate(seq(ia(input("F0", "A", 1.0)), ia(input("F0", "S", 0.5))), ""), 1, 0, 0, 0);
	}

	@Test
	public void callingActivityRunsTheConnectedService() throws Exception {
		// The call reaches back.Work through the connector, so front.Run takes on its 0.7 correct
		// and 0.3 S.
		assertResult(calculate("<CallingActivity calledService=\"Work\"/>", ""), 0.7, 0.3, 0, 0);
	}

	@Test
	public void branchingWithAndWithoutElsePart() throws Exception {
		String strIf = "<IfPart branchingCondition=\"c\">" + ia(input("F0", "S", 1.0)) + "</IfPart>";
		String strUsage = "<BCProbability label=\"c\" value=\"0.25\"/>";
		// Condition c holds with 0.25, and S then follows with certainty. The other 0.75 goes to
		// the else part's A, or stays correct when there is no else part.
		assertResult(calculate("<BranchingStructure>" + strIf + "<ElsePart>" + ia(input("F0", "A", 1.0))
				+ "</ElsePart></BranchingStructure>", strUsage), 0, 0.25, 0, 0.75);
		assertResult(calculate("<BranchingStructure>" + strIf + "</BranchingStructure>", strUsage), 0.75, 0.25, 0, 0);
	}

	@Test
	public void loopingWithAverageOrDistributionSequentialOrParallel() throws Exception {
		String strAverage = "<LCAverage label=\"n\" value=\"3\"/>";
		// Three sequential iterations: 0.9^3 = 0.729 correct, and 0.271 S.
		assertResult(calculate(loop("sequential", ia(input("F0", "S", 0.1))), strAverage), 0.729, 0.271, 0, 0);
		// One or two iterations, each with 0.5: 0.5 · 0.9 + 0.5 · 0.81 = 0.855.
		assertResult(calculate(loop("sequential", ia(input("F0", "S", 0.1))), "<LCProbabilityDistribution label=\"n\">"
				+ "<ForLCValue forLCValue=\"1\" probability=\"0.5\"/><ForLCValue forLCValue=\"2\" probability=\"0.5\"/>"
				+ "</LCProbabilityDistribution>"), 0.855, 0.145, 0, 0);
		// two parallel copies: correct only if both are, A from either, S as soon as one signals it
		assertResult(calculate(loop("parallel", ia(input("F0", "S", 0.1, "A", 0.2))), "<LCAverage label=\"n\" value=\"2\"/>"),
				0.49, 0.19, 0, 0.32);
		// For the two parallel copies above: correct is 0.7^2 = 0.49, S is 1 - 0.9^2 = 0.19, and A
		// is 0.81 - 0.49 = 0.32. With a count of 0, no copy runs and the result is correct 1.
		assertResult(calculate(loop("parallel", ia(input("F0", "S", 0.1))), "<LCAverage label=\"n\" value=\"0\"/>"), 1, 0, 0, 0);
	}

	@Test
	public void sequentialPassesEachOutputOnAsTheNextInput() throws Exception {
		// The first activity gives A 0.2 and correct 0.8. The second maps F0 to S 0.1, giving 0.08
		// S and 0.72 correct. It maps A to S or A with 0.5 each, adding 0.1 S and 0.1 A, for
		// totals of 0.72, 0.18 and 0.1.
		assertResult(calculate(seq(ia(input("F0", "A", 0.2)), ia(input("F0", "S", 0.1), input("A", "S", 0.5, "A", 0.5))), ""),
				0.72, 0.18, 0, 0.1);
	}

	@Test
	public void parallelJoinsOutputsAndSignalsTheFirstFailure() throws Exception {
		RMPIAWrapper oIA = calculate("<ParallelStructure><ParallelPart>" + ia(input("F0", "S", 0.1, "B", 0.1))
				+ "</ParallelPart><ParallelPart>" + ia(input("F0", "T", 0.5, "A", 0.2)) + "</ParallelPart></ParallelStructure>", "");
		// Part one gives correct 0.8, S 0.1 and B 0.1; part two gives correct 0.3, T 0.5 and A
		// 0.2. S from part one wins over T, so S = 0.1 and T = 0.9 · 0.5 = 0.45. Correct is 0.8 ·
		// 0.3 = 0.24. A alone is 0.8 · 0.2 = 0.16, B alone is 0.1 · 0.3 = 0.03, and both together
		// are 0.1 · 0.2 = 0.02.
		assertResult(oIA, 0.24, 0.1, 0.45, 0.16, 0.03);
		assertEquals(0.02, oIA.getProbability(RMPInputModelManager.RMP_F0_AS_SET, new HashSet<String>(Arrays.asList("A", "B"))),
				EPSILON);
	}

	@Test
	public void retryHandledOrNot() throws Exception {
		String strPart = ia(input("F0", "S", 0.2));
		// With one retry of a handled S, the structure fails only if both tries fail: 0.2^2 =
		// 0.04. Two retries with ALL give 0.2^3 = 0.008. With NONE, or with T handled while S is
		// signaled, no retry happens and S stays 0.2.
		assertResult(calculate(retry(1, "S", strPart), ""), 0.96, 0.04);
		assertResult(calculate(retry(2, "ALL", strPart), ""), 0.992, 0.008);
		assertResult(calculate(retry(1, "NONE", strPart), ""), 0.8, 0.2);
		assertResult(calculate(retry(1, "T", strPart), ""), 0.8, 0.2);
	}

	@Test
	public void multiTryCatchGoesToTheFirstLaterPartHandlingTheFailure() throws Exception {
		String strFirst = tryPart(ia(input("F0", "T", 0.1)), "NONE");
		// The 0.1 T from the first part skips the second part, which handles only S, and goes to
		// the third, which handles T. Half of that 0.1 becomes S, so correct is 0.9 + 0.05 = 0.95,
		// S is 0.05 and T is 0.
		assertResult(calculate("<MultiTryCatchStructure>" + strFirst + tryPart(ia(input("F0", "S", 1.0)), "S")
				+ tryPart(ia(input("F0", "S", 0.5)), "T") + "</MultiTryCatchStructure>", ""), 0.95, 0.05, 0);
		// No later part handles T, so the first part's 0.1 T remains.
		assertResult(calculate("<MultiTryCatchStructure>" + strFirst + tryPart(ia(), "S") + "</MultiTryCatchStructure>", ""),
				0.9, 0, 0.1);
	}

	/**
	 * First case: at least two of three versions must be correct at 0.9 each, so 0.729 + 0.243 =
	 * 0.972. Second case: the figures fit each version being silent or A with 0.5 each. Two or
	 * three silent versions (0.5) signal S. Three A outputs (0.125) agree with 0.9, and two A
	 * beside one silent version (0.375) agree with 0.8. So A = 0.1125 + 0.3 = 0.4125.
	 */
	@Test
	public void mvpCorrectErroneousAndIncompletion() throws Exception {
		// each version correct 0.9: at least two correct, with at most one silent
		assertResult(calculate(mvp(ia(input("F0", "S", 0.1)), 0.8, 0.9, "<ForErroneousOutput involvedFailures=\"A\" probability=\"0.5\"/>"), ""),
				0.972, 0.028, 0, 0);
		// each version outputs A; half of them count as silent by the error property vector
		assertResult(calculate(mvp(ia(input("F0", "A", 1.0)), 0.8, 0.9, "<ForErroneousOutput involvedFailures=\"A\" probability=\"0.5\"/>"), ""),
				0, 0.5875, 0, 0.4125);
		// With no error property entry, all three versions output A, which agrees with 0.9; the
		// remaining 0.1 is signaled as S.
		assertResult(calculate(mvp(ia(input("F0", "A", 1.0)), 0.8, 0.9, ""), ""), 0, 0.1, 0, 0.9);
	}

	@Test
	public void usageProfilePartsAreWeightedByTheirProbability() throws Exception {
		String strRun = "<BranchingStructure><IfPart branchingCondition=\"c\"><CallingActivity calledService=\"Work\"/>"
				+ "</IfPart></BranchingStructure>";
		// ui, weighted 0.75, always calls Work, giving 0.7. ui2, weighted 0.25, calls it half the
		// time, giving 0.5 · 0.7 + 0.5 = 0.85. The total is 0.75 · 0.7 + 0.25 · 0.85 = 0.7375.
		assertResult(calculate(modelWithParts(strRun, FAILING_WORK, part("ui", 0.75, "<BCProbability label=\"c\" value=\"1\"/>")
				+ part("ui2", 0.25, "<BCProbability label=\"c\" value=\"0.5\"/>"))), 0.7375, 0.2625, 0, 0);
	}

	/**
	 * The label n is matched to the usage profile's LCAverage or LCProbabilityDistribution of the
	 * same label.
	 */
	private static String loop(String strType, String strPart) {
		return "<LoopingStructure loopCount=\"n\" loopType=\"" + strType + "\"><LoopingPart>" + strPart
				+ "</LoopingPart></LoopingStructure>";
	}
}
