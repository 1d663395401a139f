/*
 * Counts how often each distinct output set occurs, alongside the total run count; increaseCounter
 * is called once per run.
 */
package jp.ac.talvinor.simulation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RMPIReliabilitySimulationStatistics {
	
	/**
	 * Keys compare by Set equality, so sets with equal elements share one count.
	 */
	private Map<Set<String>, Integer> m_oSimulationData;
	
	private int m_iTotalNumberOfRuns = 0;
	
	
	public RMPIReliabilitySimulationStatistics() {
		
		m_oSimulationData = new HashMap<Set<String>, Integer>();
		
	}
	
	
	
	public void increaseCounter(Set<String> output) {
		
		m_iTotalNumberOfRuns++;
		
		if (m_oSimulationData.containsKey(output)) {
			
			m_oSimulationData.put(output, m_oSimulationData.get(output) + 1);
			
		} else {
			
			m_oSimulationData.put(output, 1);
			
		}
		
	}
	
	/**
	 * An output never counted yields 0: after {a},{a},{b}, getCounter({c}) is 0 while total runs
	 * is 3.
	 */
	public Integer getCounter(Set<String> output) {
		
		if (m_oSimulationData.containsKey(output)) {
			
			return m_oSimulationData.get(output);
			
		} else {
			
			return new Integer(0);
		}
		
	}
	
	public int getToTalNumberOfRuns() {
		return m_iTotalNumberOfRuns;
	}

}
