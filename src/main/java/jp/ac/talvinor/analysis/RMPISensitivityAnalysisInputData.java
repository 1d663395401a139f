/*
 * Holds a sensitivity sweep's settings: input and output name sets and a from, to and step range,
 * set once at construction and read through getters.
 */
package jp.ac.talvinor.analysis;

import java.util.Set;

public class RMPISensitivityAnalysisInputData {

	private Set<String> m_oInput;

	private Set<String> m_oOutput;

	private double m_dFrom;

	private double m_dTo;

	private double m_dStep;

	/**
	 * Stores the sets by reference and does not check the range values.
	 */
	public RMPISensitivityAnalysisInputData(Set<String> input, Set<String> output, double from, double to, double step) {
		m_oInput = input;
		m_oOutput = output;

		m_dFrom = from;
		m_dTo = to;
		m_dStep = step;
	}

	public double getFrom() {
		return m_dFrom;
	}

	public double getStep() {
		return m_dStep;
	}

	public double getTo() {
		return m_dTo;
	}

	public Set<String> getInput() {
		return m_oInput;
	}

	public Set<String> getOutput() {
		return m_oOutput;
	}
}
