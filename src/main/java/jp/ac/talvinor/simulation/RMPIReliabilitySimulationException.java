/*
 * Checked exception that carries a set of strings, kept as passed and returned by
 * getSignaledFailure.
 */
package jp.ac.talvinor.simulation;

import java.util.Set;

public class RMPIReliabilitySimulationException extends Exception {

	private Set<String> m_oSignaledFailure;
	
	public RMPIReliabilitySimulationException(Set<String> signaledFailure) {
		
		m_oSignaledFailure = signaledFailure;
		
	}

	public Set<String> getSignaledFailure() {
		return m_oSignaledFailure;
	}
	
}
