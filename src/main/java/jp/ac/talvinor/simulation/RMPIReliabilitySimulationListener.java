/*
 * Callback receiving a simulation's progress percentage and its final statistics.
 */
package jp.ac.talvinor.simulation;

public interface RMPIReliabilitySimulationListener {
		
	void informProgress(int percentageCompleted);
	
	void informCompletion(RMPIReliabilitySimulationStatistics statistics);

}
