/*
 * A directed, weighted edge between two states; it does not add itself to the source state, so the
 * caller must pass it to addOutgoingTransition.
 */
package jp.ac.talvinor.model.markov;

public class RMPIMarkovTransition {

	private RMPIMarkovState m_oSourceState;

	private RMPIMarkovState m_oDestinationState;

	/**
	 * Stored as given, with no range check.
	 */
	private double m_dTransitionProbability;

	public RMPIMarkovTransition(RMPIMarkovState sourceState, RMPIMarkovState destinationState,
			double transitionProbability) {

		m_oSourceState = sourceState;

		m_oDestinationState = destinationState;

		m_dTransitionProbability = transitionProbability;

	}

	public double getTransitionProbability() {
		return m_dTransitionProbability;
	}

	public RMPIMarkovState getDestinationState() {
		return m_oDestinationState;
	}

	public RMPIMarkovState getSourceState() {
		return m_oSourceState;
	}

}
