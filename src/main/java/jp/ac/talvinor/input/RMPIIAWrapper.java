package jp.ac.talvinor.input;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.ac.talvinor.FailureModelType;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.lang3.StringUtils;

/**
 * A wrapper class to simplify access to the IA part of the input model.

 */
public class RMPIIAWrapper {
	
	/**
	 * The failure type encoding for no-failure. 
	 */
	private static final String RMP_F0 = "F0";
	private static final String RMP_COMMA = ",";

	/**
	 * Maps (input failures, output failures) pairs to their probability.
	 */
	private MultiKeyMap m_oFailureModelData;
	private RMPIInputModeler m_oInputModel;
	
	/**
	 * With areAllZero the map stays empty and the input model is not kept, so every probability
	 * reads 0.0 and toString, which needs the model, cannot be used.
	 */
	public RMPIIAWrapper(RMPIInputModeler inputModel, boolean areAllZero) {
		
		m_oFailureModelData = new MultiKeyMap();
		
		if (areAllZero) {
			createAllZeroIAWrapper();
		} else {
			m_oInputModel = inputModel;
			createIdentityIAWrapper();
		}
		
	}
	
	/**
	 * A null failure model gives the identity IA. Otherwise every input first maps to F0 with
	 * probability 1.0, and the listed inputs then refine that.
	 */
	public RMPIIAWrapper(RMPIInputModeler inputModel, FailureModelType failureModel) {
		
		m_oFailureModelData = new MultiKeyMap();
		m_oInputModel = inputModel;

		if (failureModel == null) {

			createIdentityIAWrapper();

		} else {
			
			createPerfectIAWrapper();

			// Now consider the failure model data from the input model
			for (FailureModelType.Input oInput : failureModel.getInputArray()) {

				String strInputFailures = oInput.getInvolvedFailures();

				// An empty set stands for no failure (F0) in every key.
				Set<String> oSetOfInputFailures = new HashSet<String>();
				if (!RMP_F0.equals(strInputFailures)) {

					String[] oInputFailures = StringUtils.split(strInputFailures, RMP_COMMA);
					oSetOfInputFailures.addAll(Arrays.asList(oInputFailures));
				}

				double dTotalProbability = 0.0;

				for (FailureModelType.Input.SignaledFailure oSignaledFailure : oInput.getSignaledFailureArray()) {

					String strSignaledFailure = oSignaledFailure.getInvolvedFailure();
					double dProbability = oSignaledFailure.getProbability();
					// Each signaled failure is keyed by a one-element set, and its probability
					// counts toward the total.
					m_oFailureModelData.put(oSetOfInputFailures, new HashSet<String>(Arrays.asList(strSignaledFailure)), dProbability);
					dTotalProbability += dProbability;
				}

				for (FailureModelType.Input.Output oOutput : oInput.getOutputArray()) {

					Set<String> oSetOfOutputFailures = new HashSet<String>();
					String strOutputFailures = oOutput.getInvolvedFailures();

					if (!RMP_F0.equals(strOutputFailures)) {

						String[] oOutputFailures = StringUtils.split(strOutputFailures, RMP_COMMA);
						oSetOfOutputFailures.addAll(Arrays.asList(oOutputFailures));
					}

					double dProbability = oOutput.getProbability();
					// Keys are whole sets, so a repeated output set overwrites the earlier
					// probability for this input.
					m_oFailureModelData.put(oSetOfInputFailures, oSetOfOutputFailures, dProbability);
					dTotalProbability += dProbability;
				}
				
				// What the signaled failures and outputs leave over goes to F0, replacing the 1.0
				// from the perfect IA. For example, 0.2 and 0.5 leave 0.3.
				m_oFailureModelData.put(oSetOfInputFailures, RMPIInputModeler.RMPI_F0_AS_SET, 1-dTotalProbability);
			}
		}
	}


	/**
	 * Every input maps to itself with probability 1.0.
	 */
	private void createIdentityIAWrapper() {
		// Consider the IA for identity: every input is passed on unchanged
		Set<Set<String>> oAIOS = m_oInputModel.getAIOS();
		for (Set<String> oAIO : oAIOS) {
			m_oFailureModelData.put(oAIO, oAIO, 1.0);
		}	
	}

	private void createPerfectIAWrapper() {
		// Consider the perfect IA: every input leads to F0 (no failure)
		Set<Set<String>> oAIOS = m_oInputModel.getAIOS();
		for (Set<String> oAIO : oAIOS) {
			m_oFailureModelData.put(oAIO, RMPIInputModeler.RMPI_F0_AS_SET, 1.0);
		}	
	}

	private void createAllZeroIAWrapper() {
				
	}
	
	/**
	 * Returns the probability for the given input with outputFailures combination.

	 * @param inputFailures
	 * @param outputFailures
	 * @return the probability for the given input with outputFailures combination
	 */
	public Double getProbability(Set<String> inputFailures,
			Set<String> outputFailures) {
		// A missing pair reads as 0.0, never null.
		Double oProbability = (Double) m_oFailureModelData.get(inputFailures,
				outputFailures);
		if (oProbability != null) {
			return oProbability;
		}
		return new Double(0.0);
	}
	
	/**
	 * Sets the given probability for the given input with outputFailures combination.

	 * @param inputFailures
	 * @param outputFailures
	 * @param probability
	 */
	public void setProbability(Set<String> inputFailures, Set<String> outputFailures, double probability) {
		// Zero is stored by removing the pair, so the map holds only nonzero entries while reads
		// still return 0.0.
		if (probability != 0.0) {
			m_oFailureModelData.put(inputFailures, outputFailures, probability);
		} else {
			m_oFailureModelData.remove(inputFailures, outputFailures);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder oReturnContent = new StringBuilder();
		
		Set<Set<String>> oAIOS = m_oInputModel.getAIOS();
		Set<Set<String>> oAFS = m_oInputModel.getAFS();
		
		
		// Each input is listed against every signaled-failure set and then every output set,
		// including pairs at 0.0.
		for(Set<String> oInputSet : oAIOS) {
			oReturnContent.append("Input's involved failures '").append(getListOfFailureTypesAsString(oInputSet)).append("'\n");
			
			for (Set<String> oSignaledFailures : oAFS) {
				oReturnContent.append("\tSignaled failure's involved failure '").append(getListOfFailureTypesAsString(oSignaledFailures)).
					append("' probability=").append(getProbability(oInputSet, oSignaledFailures)).
					append("\n");
			}
			for (Set<String> oOutputSet : oAIOS) {
				oReturnContent.append("\tOutput's involved failures '").append(getListOfFailureTypesAsString(oOutputSet)).
					append("' probability=").append(getProbability(oInputSet, oOutputSet)).
					append("\n");
			}
		}
			
		return oReturnContent.toString();
	}
	
	/**
	 * An empty set prints as F0. Otherwise members are joined by commas in set iteration order.
	 */
	private String getListOfFailureTypesAsString(Set<String> setOfFailureTypes) {
		String strList = "";
		if (setOfFailureTypes.isEmpty()) {
			return RMP_F0;
		}
		
		for (String strFailureType : setOfFailureTypes) {
			if (strList.equals("")) {
				strList = strList + strFailureType;
			} else {
				strList = strList + "," + strFailureType;
			}
		}

		return strList;
	}

}
