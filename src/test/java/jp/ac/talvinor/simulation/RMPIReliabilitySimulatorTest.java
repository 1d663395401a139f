/*
 * Checks the reliability simulator on models whose outcome is certain, so each case can require
 * every run to end the same way. The simulate helper loads a model built from a service Run
 * string, runs the simulator with a listener, waits for it, and checks the progress and run
 * totals. It then returns whichever of four candidate outcome sets every run reached. The tests
 * cover retry, multi-try-catch and mvp structures.
 */
package jp.ac.talvinor.simulation;

import static jp.ac.talvinor.TestModels.ia;
import static jp.ac.talvinor.TestModels.input;
import static jp.ac.talvinor.TestModels.model;
import static jp.ac.talvinor.TestModels.mvp;
import static jp.ac.talvinor.TestModels.retry;
import static jp.ac.talvinor.TestModels.tryPart;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.ac.talvinor.input.RMPIInputModeler;

import org.junit.Test;

/**
 * The simulator's own branches, on models whose outcome is certain.
 */
public class RMPIReliabilitySimulatorTest {

	/**
	 * Used both as the run count and as the expected final progress, run total and outcome
	 * counter.
	 */
	private static final int RUNS = 2000;

	/**
	 * Written by the listener and read only after join returns; each simulate call overwrites it.
	 */
	private int m_iLastProgress;

	private RMPIReliabilitySimulationStatistics m_oStatistics;

	/**
	 * Runs the simulator on a model whose service Run is strRun, with a listener as the CLI adds it,
	 * and returns the outcome that every run ended with.
	 */
	private Set<String> simulate(String strRun) throws Exception {
		RMPIInputModeler oInputModeler = RMPIInputModeler.newInstance();
		oInputModeler.setInputModel(model(strRun, ia(), ""));
		RMPIReliabilitySimulator oSimulator = RMPIReliabilitySimulator.newInstance(oInputModeler, RUNS);
		// Registered before start so no progress or completion report is missed.
		oSimulator.addListener(new RMPIReliabilitySimulationListener() {
			public void informProgress(int numberOfCompletedRuns) {
				m_iLastProgress = numberOfCompletedRuns;
			}

			public void informCompletion(RMPIReliabilitySimulationStatistics simulationStatistics) {
				m_oStatistics = simulationStatistics;
			}
		});
		oSimulator.start();
		// The asserts below read fields the listener sets, so they must wait for the simulator to
		// finish.
		oSimulator.join();
		assertEquals(RUNS, m_iLastProgress);
		assertEquals(RUNS, m_oStatistics.getToTalNumberOfRuns());
		// The empty candidate maps to the empty set; each other candidate maps to a one-element
		// set.
		for (String strOutcome : new String[] { "", "S", "T", "A" }) {
			Set<String> oOutcome = strOutcome.isEmpty() ? new HashSet<String>() : new HashSet<String>(Arrays.asList(strOutcome));
			// A counter equal to RUNS means no run ended otherwise; with 1999 runs at {S} and one
			// at {}, nothing matches.
			if (m_oStatistics.getCounter(oOutcome) == RUNS) {
				return oOutcome;
			}
		}
		throw new AssertionError("runs ended with different outcomes");
	}

	/**
	 * Called with no arguments, it gives the empty set expected for runs that end with no failure.
	 */
	private static Set<String> set(String... strFailures) {
		return new HashSet<String>(Arrays.asList(strFailures));
	}

	@Test
	public void retryExhaustedOrHandled() throws Exception {
		assertEquals(set("S"), simulate(retry(2, "S", ia(input("F0", "S", 1.0)))));
		// 41 tries fail together with probability 2^-41
		assertEquals(set(), simulate(retry(40, "ALL", ia(input("F0", "S", 0.5)))));
	}

	@Test
	public void multiTryCatchHandlerFoundOrNone() throws Exception {
		// Reused as the opening try part of both models below.
		String strFirst = tryPart(ia(input("F0", "T", 1.0)), "NONE");
		assertEquals(set("A"), simulate("<MultiTryCatchStructure>" + strFirst + tryPart(ia(input("F0", "S", 1.0)), "S")
				+ tryPart(ia(input("F0", "A", 1.0)), "T") + "</MultiTryCatchStructure>"));
		assertEquals(set("T"), simulate("<MultiTryCatchStructure>" + strFirst + tryPart(ia(), "S") + "</MultiTryCatchStructure>"));
	}

	@Test
	public void mvpCorrectAgreementOrIncompletion() throws Exception {
		assertEquals(set(), simulate(mvp(ia(), 1, 1, "")));
		assertEquals(set("A"), simulate(mvp(ia(input("F0", "A", 1.0)), 1, 1, "")));
		assertEquals(set("S"), simulate(mvp(ia(input("F0", "A", 1.0)), 0, 0, "")));
		assertEquals(set("S"), simulate(mvp(ia(input("F0", "T", 1.0)), 1, 1, "")));
	}
}
