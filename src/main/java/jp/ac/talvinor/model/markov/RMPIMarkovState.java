/*
 * Represents one state of a Markov chain: a text part, a set of strings and an absorbing flag,
 * plus the transitions that leave it.
 */
package jp.ac.talvinor.model.markov;

import java.util.HashSet;
import java.util.Set;

public class RMPIMarkovState {
	
	private String m_strTextPart;
	
	private Set<String> m_oSetPart;
	
	private Set<RMPIMarkovTransition> m_oOutgoingTransitions;
	
	private boolean m_bIsAbsorbing;
	
	private int m_iID;
	
	public RMPIMarkovState(String textPart, Set<String> setPart, boolean isAbsorbing) {
		
		m_strTextPart = textPart;
		
		m_oSetPart = setPart;
		
		m_bIsAbsorbing = isAbsorbing;
		
		// The ID stays -1 until setID assigns one.
		m_iID = -1;
		
		m_oOutgoingTransitions = new HashSet<RMPIMarkovTransition>();
	}
	
	public Set<RMPIMarkovTransition> getOutgoingTransitions() {
		// Returns the field itself, so changes by callers affect this state.
		return m_oOutgoingTransitions;
	}
	
	public void addOutgoingTransition(RMPIMarkovTransition transition) {
		m_oOutgoingTransitions.add(transition);
	}

	public Set<String> getSetPart() {
		return m_oSetPart;
	}

	public String getTextPart() {
		return m_strTextPart;
	}

	public boolean isAbsorbing() {
		return m_bIsAbsorbing;
	}

	public int getID() {
		return m_iID;
	}

	public void setID(int id) {
		m_iID = id;
	}	

}
