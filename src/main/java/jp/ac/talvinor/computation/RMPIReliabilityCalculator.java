package jp.ac.talvinor.computation;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ac.talvinor.BranchingStructureType;
import jp.ac.talvinor.CallPropagationType;
import jp.ac.talvinor.CallingActivityType;
import jp.ac.talvinor.ComponentConnectorType;
import jp.ac.talvinor.ComponentInstanceType;
import jp.ac.talvinor.HandledFailuresType;
import jp.ac.talvinor.LoopingStructureType;
import jp.ac.talvinor.MVPStructureType;
import jp.ac.talvinor.MultiTryCatchStructureType;
import jp.ac.talvinor.ParallelStructureType;
import jp.ac.talvinor.RetryStructureType;
import jp.ac.talvinor.SequentialStructureType;
import jp.ac.talvinor.ServiceImplementationType;
import jp.ac.talvinor.UsageProfilePartType;
import jp.ac.talvinor.UsageProfileType;
import jp.ac.talvinor.UserInterfaceType;
import jp.ac.talvinor.input.RMPIAWrapper;
import jp.ac.talvinor.input.RMPIAgreementOfErrorsVectorWrapper;
import jp.ac.talvinor.input.RMPIErrorPropertyVectorWrapper;
import jp.ac.talvinor.input.RMPILCProbabilityDistributionWrapper;
import jp.ac.talvinor.input.RMPInputModelManager;
import jp.ac.talvinor.model.markov.RMPIMarkovModel;
import jp.ac.talvinor.model.markov.RMPIMarkovState;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds one equivalent internal-activity matrix per provided service by collapsing nested
 * structures. The state it holds is tied to the usage profile part being processed.
 */
public class RMPIReliabilityCalculator
{
	private static final String RMPI_DOT = ".";
	private static final String RMPI_COMMA = ",";
	private static final String RMPI_ALL = "ALL";
	private static final String RMPI_NONE = "NONE";
	
	private static RMPIReliabilityCalculator m_oCalculator = null;
	
	private UsageProfilePartType m_oUsageProfilePart;
	private Map<String, RMPIAWrapper> m_oTransformedProvidedServices;
	
	/**
	 * Lazily created singleton. Creation is synchronized so only one instance exists.
	 */
	public static synchronized RMPIReliabilityCalculator getInstance()
	{
		if (m_oCalculator == null)
		{
			m_oCalculator = new RMPIReliabilityCalculator();
		}
		return m_oCalculator;
	}
	
	/**
	 * Cloning would give a second instance, so it is refused.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
	
	public Map<String, RMPIAWrapper> getTransformedProvidedServices()
	{
		return m_oTransformedProvidedServices;
	}
	
	/**
	 * The cache must be cleared per usage profile part. Branch and loop probabilities are read
	 * from m_oUsageProfilePart, so a service transformed under one part is not valid under
	 * another.
	 */
	private void clearCachedData()
	{
		m_oUsageProfilePart = null;
		m_oTransformedProvidedServices.clear();
	}
	
	private RMPIReliabilityCalculator()
	{
		m_oTransformedProvidedServices = new HashMap<String, RMPIAWrapper>();
	}
	
	/**
	 * Combines the equivalent matrix of each part's entry service, weighted by the part's
	 * probability. It is synchronized because per-part state lives in fields.
	 */
	public synchronized RMPIAWrapper calculateReliabilityRelatedProbabilities()
	{
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		UsageProfileType oUsageProfile = oInputModelManager.getUsageProfile();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		RMPIAWrapper oReturnIAWrapper = new RMPIAWrapper(true);
		
		// (2) Calculation Algorithm
		// (a) Go through all usage profile parts
		UsageProfilePartType[] oUsageProfileParts = oUsageProfile.getUsageProfilePartArray();
		for (UsageProfilePartType oUsageProfilePart : oUsageProfileParts)
		{
			// (b) Clear cached data
			clearCachedData();
			// (c) Get current usage profile part
			m_oUsageProfilePart = oUsageProfilePart;
			// (d) Get probability of current usage profile
			double dUsageProfilePartProbability = oUsageProfilePart.getProbability();
			// (e) Get provided service that is called to process user request
			UserInterfaceType oUserInterface = oInputModelManager.getUserInterfaceByName(m_oUsageProfilePart.getForUserInterface());
			String strComponentInstanceName = oUserInterface.getFromService().getFromComponentInstance();
			String strProvidedServiceName = oUserInterface.getFromService().getFromProvidedService();
			// (f) Build the equivalent markov chain that abstracts all internal operation of the called provided service
			RMPIAWrapper oEquivalentAWrapper = transformIntoEquivalentIA(strComponentInstanceName, strProvidedServiceName);
			// (g) Accumulate failure probabilities
			for (Set<String> oI : oAIOS)
			{
				for (Set<String> oF : oAFS)
				{
					// Each entry is the probability-weighted sum over parts. Example: parts 0.7
					// and 0.3 with a failure probability of 0.1 and 0.2 give 0.07 + 0.06 = 0.13.
					oReturnIAWrapper.setProbability(oI, oF, oReturnIAWrapper.getProbability(oI, oF) + dUsageProfilePartProbability * oEquivalentAWrapper.getProbability(oI, oF));
				}
				for (Set<String> oO : oAIOS)
				{
					oReturnIAWrapper.setProbability(oI, oO, oReturnIAWrapper.getProbability(oI, oO) + dUsageProfilePartProbability * oEquivalentAWrapper.getProbability(oI, oO));
				}
			}
		}
		return oReturnIAWrapper;
	}
	
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, String providedServiceName)
	{
		// Reuse the cached result if this provided service was already transformed
		String strFullProvidedServiceName = getFullProvidedServiceName(componentInstanceName, providedServiceName);
		if (m_oTransformedProvidedServices.containsKey(strFullProvidedServiceName))
		{
			return m_oTransformedProvidedServices.get(strFullProvidedServiceName);
		}
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		// (a) Get component instance by its name
		ComponentInstanceType oComponentInstance = oInputModelManager.getComponentInstance(componentInstanceName);
		// (b) Get service implementation of current component instance
		ServiceImplementationType oServiceImplementation = oInputModelManager.getServiceImplementation(oComponentInstance.getForComponent(), providedServiceName);
		// (c) Check the service implementation type to determine the markov chain
		RMPIAWrapper oInternalActivity = transformIntoEquivalentIA(componentInstanceName, oServiceImplementation);
		// (d) Cache the result and return it
		m_oTransformedProvidedServices.put(strFullProvidedServiceName, oInternalActivity);
		return oInternalActivity;
	}

	/**
	 * Only the first set kind, in this order, is used. If none is set, null is returned.
	 */
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, CallPropagationType callPropagation)
	{
		RMPIAWrapper oIAWrapper = null;
		
		if (callPropagation.isSetInternalActivity())
		{
			// IA = {M, 1, F0, FF, OI, OO}
			oIAWrapper = new RMPIAWrapper(callPropagation.getInternalActivity().getFailureModel());
		} else if (callPropagation.isSetCallingActivity())
		{
			// IA = {M, 2, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getCallingActivity());
		} else if (callPropagation.isSetBranchingStructure())
		{
			// IA = {M, 3, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getBranchingStructure());
		} else if (callPropagation.isSetLoopingStructure())
		{
			// IA = {M, 4, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getLoopingStructure());
		} else if (callPropagation.isSetSequentialStructure())
		{
			// IA = {M, 5, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getSequentialStructure());
		} else if (callPropagation.isSetParallelStructure())
		{
			// IA = {M, 6, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getParallelStructure());
		} else if (callPropagation.isSetRetryStructure())
		{
			// IA = {M, 7, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getRetryStructure());
		} else if (callPropagation.isSetMultiTryCatchStructure())
		{
			// IA = {M, 8, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getMultiTryCatchStructure());
		} else if (callPropagation.isSetMVPStructure())
		{
			// IA = {M, 9, F0, FF, OI, OO}
			oIAWrapper = transformIntoEquivalentIA(componentInstanceName, callPropagation.getMVPStructure());
		}
		
		return oIAWrapper;
	}
	
	/**
	 * Majority voting. For each input it builds the distribution of (correct, erroneous, silent)
	 * counts over all n parts, then applies the majority size and the tolerated incompletion.
	 */
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, MVPStructureType mvpStructure)
	{
		int iMaxTI = mvpStructure.getMaxToleratedIncompletion();
		int minMS = mvpStructure.getMinMajoritySize();
		// prepare MVP parts
		MVPStructureType.MVPPart[] oMVPParts = mvpStructure.getMVPPartArray();
		// prepare agreement of errors vector
		RMPIAgreementOfErrorsVectorWrapper oAgreementOfErrorsVectorWrapper = new RMPIAgreementOfErrorsVectorWrapper(mvpStructure.getAgreementOfErrorsVector(), minMS, oMVPParts.length);
		// prepare input models
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		// calculate equivalent IA
		RMPIAWrapper oReturnIAWrapper = new RMPIAWrapper(true);
		for (Set<String> oI : oAIOS)
		{
			// initialize structures
			MultiKeyMap oProbabilitiesOfPossibilities = new MultiKeyMap();
			// Seed: before any part votes, (0 correct, 0 erroneous, 0 silent) holds with
			// certainty. The int keys are boxed to Integer, so the later lookups with int values
			// match them.
			oProbabilitiesOfPossibilities.put(0, 0, 0, 1.0);
			RMPIErrorPropertyVectorWrapper oErrorPropertyVectorWrapper = null;
			// (1) Go through and calculate probabilities of possibilities
			for (int i = 0; i < oMVPParts.length; i++)
			{
				// if input error property vector exists, then put the current ith one into EP wrapper
				if (i < mvpStructure.sizeOfErrorPropertyVectorArray())
				{
					oErrorPropertyVectorWrapper = new RMPIErrorPropertyVectorWrapper(mvpStructure.getErrorPropertyVectorArray(i));
				}
				oProbabilitiesOfPossibilities = calculateProbabilitiesOfPossibilities(oProbabilitiesOfPossibilities, transformIntoEquivalentIA(componentInstanceName, oMVPParts[i]), oI, oErrorPropertyVectorWrapper);
			}
			// (2) Check the tolerate incompletion property and determine the failure probabilities
			double dProbOfCorOut = 0;
			double dProbOfErrOut = 0;
			Iterator oIterator = oProbabilitiesOfPossibilities.keySet().iterator();
			while (oIterator.hasNext())
			{
				MultiKey oPossibility = (MultiKey) oIterator.next();
				//	+ x -- number of correct outputs (coincident correct errors)
				int iX = (Integer) oPossibility.getKey(0);
				//	+ y -- number of equivalent incorrect outputs
				int iY = (Integer) oPossibility.getKey(1);
				//	+ z = number of incomplete outputs (without any output - silence)
				int iZ = (Integer) oPossibility.getKey(2);
				//		o set (x + y + z <= n)
				if (iZ <= iMaxTI)
				{
					//	+ If x >= m, C from all possible outputs
					if (iX >= minMS)
					{
						dProbOfCorOut += (Double) oProbabilitiesOfPossibilities.get(iX, iY, iZ);
					} else
					// + If x < m and y >= m : y -> agree on service error with probability agreeOfFailures[i]
					if (iY >= minMS)
					{
						dProbOfErrOut += ((Double) oProbabilitiesOfPossibilities.get(iX, iY, iZ)) * oAgreementOfErrorsVectorWrapper.getAgreementOfErrors(iY);
					}
				}
			}
			// set failure probabilities
			Set<String> oSignaledFailure = new HashSet<String>(Arrays.asList(new String[]	{ mvpStructure.getSignaledFailure().getInvolvedFailure() }));
			Set<String> oSetOfOutputFailures = new HashSet<String>();
			// StringUtils.split drops empty tokens but does not trim them, so "a, b" gives " b".
			String[] oOutputFailures = StringUtils.split(mvpStructure.getErroneousOutput().getInvolvedFailures(), RMPI_COMMA);
			oSetOfOutputFailures.addAll(Arrays.asList(oOutputFailures));
			oReturnIAWrapper.setProbability(oI, RMPInputModelManager.RMP_F0_AS_SET, dProbOfCorOut);
			oReturnIAWrapper.setProbability(oI, oSetOfOutputFailures, dProbOfErrOut);
			// The signaled failure takes the remainder, so the three entries for each input sum to
			// 1. Example: correct 0.972 and erroneous 0.01 leave 0.018.
			oReturnIAWrapper.setProbability(oI, oSignaledFailure, 1 - dProbOfCorOut - dProbOfErrOut);
		}
		return oReturnIAWrapper;
	}
	
	@SuppressWarnings("unchecked")
	private MultiKeyMap calculateProbabilitiesOfPossibilities(MultiKeyMap probabilitiesOfPossibilities, RMPIAWrapper iaWrapper, Set<String> input, RMPIErrorPropertyVectorWrapper errorPropertyVectorWrapper)
	{
		// prepare input models
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		MultiKeyMap oReturnMultiKeyMap = new MultiKeyMap();
		// get probabilities of possibilities
		double dProbabilityOfIncreasingX = iaWrapper.getProbability(input, RMPInputModelManager.RMP_F0_AS_SET);
		double dProbabilityOfIncreasingY = 0;
		double dProbabilityOfIncreasingZ = 0;
		for (Set<String> oO : oAIOS)
		{
			if (oO.isEmpty())
			{
				continue;
			}
			// Each part adds one vote to exactly one counter. y takes outputs that stay observable
			// (1 - error property) and z takes outputs treated as silent, plus every failure. The
			// empty output set is skipped, so it adds to neither y nor z.
			dProbabilityOfIncreasingY += iaWrapper.getProbability(input, oO) * (1 - errorPropertyVectorWrapper.getProbability(oO));
			dProbabilityOfIncreasingZ += iaWrapper.getProbability(input, oO) * errorPropertyVectorWrapper.getProbability(oO);
		}
		for (Set<String> oF : oAFS)
		{
			dProbabilityOfIncreasingZ += iaWrapper.getProbability(input, oF);
		}
		// go through all possibilities
		Iterator oIterator = probabilitiesOfPossibilities.keySet().iterator();
		// Every state (x, y, z) splits into three successors, so after k parts each key has x + y
		// + z = k. Example: from {(0,0,0):1.0} with x 0.9, y 0.06 and z 0.04, the next map is
		// (1,0,0):0.9, (0,1,0):0.06, (0,0,1):0.04.
		while (oIterator.hasNext())
		{
			MultiKey oPossibility = (MultiKey) oIterator.next();
			
			int iX = (Integer) oPossibility.getKey(0);
			int iY = (Integer) oPossibility.getKey(1);
			int iZ = (Integer) oPossibility.getKey(2);
			
			double dProbability = (Double) probabilitiesOfPossibilities.get(iX, iY, iZ);
			// and increase probabilities of possibilites for next election
			//  1. iX
			if (oReturnMultiKeyMap.containsKey(iX + 1, iY, iZ))
			{
				oReturnMultiKeyMap.put(iX + 1, iY, iZ, ((Double) oReturnMultiKeyMap.get(iX + 1, iY, iZ)) + dProbability * dProbabilityOfIncreasingX);
			} else
			{
				oReturnMultiKeyMap.put(iX + 1, iY, iZ, dProbability * dProbabilityOfIncreasingX);
			}
			//  2. iY
			if (oReturnMultiKeyMap.containsKey(iX, iY + 1, iZ))
			{
				oReturnMultiKeyMap.put(iX, iY + 1, iZ, ((Double) oReturnMultiKeyMap.get(iX, iY + 1, iZ)) + dProbability * dProbabilityOfIncreasingY);
			} else
			{
				oReturnMultiKeyMap.put(iX, iY + 1, iZ, dProbability * dProbabilityOfIncreasingY);
			}
			//  3. iZ
			if (oReturnMultiKeyMap.containsKey(iX, iY, iZ + 1))
			{
				oReturnMultiKeyMap.put(iX, iY, iZ + 1, ((Double) oReturnMultiKeyMap.get(iX, iY, iZ + 1)) + dProbability * dProbabilityOfIncreasingZ);
			} else
			{
				oReturnMultiKeyMap.put(iX, iY, iZ + 1, dProbability * dProbabilityOfIncreasingZ);
			}
		}
		return oReturnMultiKeyMap;
	}
	
	/**
	 * Follows the connector to the providing instance. From there on, nested lookups use that
	 * instance's name, not the caller's.
	 */
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, CallingActivityType callingActivity)
	{
		// (a) Get the called service of current calling activity
		String strCalledService = callingActivity.getCalledService();
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		// (b) Get the component connector of current calling activity
		ComponentConnectorType oComponentConnector = oInputModelManager.getComponentConnectorFor(
				componentInstanceName, strCalledService);
		// (c) Get information about the calling service (component instance and provided service)
		String strFromComponentInstance = oComponentConnector.getFromService().getFromComponentInstance();
		String strFromProvidedServiceName = oComponentConnector.getFromService().getFromProvidedService();
		// (d) Transform into EquivalentIA and return
		return transformIntoEquivalentIA(strFromComponentInstance, strFromProvidedServiceName);
	}
	
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, BranchingStructureType branchingStructure)
	{
		// (d) Transform to the equivalent internal activity
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		// (i) Calculate the final IA (see the formula)
		// Prepare all IA & probabilities associated with branches
		BranchingStructureType.IfPart[] oIfParts = branchingStructure.getIfPartArray();
		// There is one extra slot for the else part. Its probability is 1 minus the sum of the if
		// conditions. Example: 0.3 and 0.5 leave 0.2.
		RMPIAWrapper[] oBranchingPartIAWrappers = new RMPIAWrapper[oIfParts.length + 1];
		double[] oBranchingProbabilities = new double[oIfParts.length + 1];
		// Collect all if parts
		double dProbabilityOfAllIfBranches = 0;
		for (int i = 0; i < oIfParts.length; i++)
		{
			oBranchingPartIAWrappers[i] = transformIntoEquivalentIA(componentInstanceName, oIfParts[i]);
			// The branch probability depends on the current usage profile part.
			double dProbability = oInputModelManager.getUsageProfilePartBCProbability(m_oUsageProfilePart, oIfParts[i].getBranchingCondition()).getValue();
			oBranchingProbabilities[i] = dProbability;
			dProbabilityOfAllIfBranches += dProbability;
		}
		// check whether else part exists (if not, create a dummy else part with no IA wrapper - null)
		if (branchingStructure.getElsePart() == null)
		{
			// Without an else part, the remaining probability is applied to a wrapper built from
			// null.
			oBranchingPartIAWrappers[oIfParts.length] = new RMPIAWrapper(null);
		} else
		{ // else: collect else part information
			oBranchingPartIAWrappers[oIfParts.length] = transformIntoEquivalentIA(componentInstanceName, branchingStructure.getElsePart());
		}
		oBranchingProbabilities[oIfParts.length] = 1 - dProbabilityOfAllIfBranches;
		// then calculate & return the transformation value
		return transformBranchesIntoEquivalentIA(oBranchingPartIAWrappers, oBranchingProbabilities);
	}
	
	/**
	 * Each entry is the mixture of the branches for the same input and column. The weights come
	 * from oBranchingProbabilities in index order.
	 */
	private RMPIAWrapper transformBranchesIntoEquivalentIA(RMPIAWrapper[] oBranchingPartIAWrappers, double[] oBranchingProbabilities)
	{
		// prepare input models
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		RMPIAWrapper oReturnIAWrapper = new RMPIAWrapper(true);
		for (Set<String> oI : oAIOS)
		{
			// calculate failure probabilities
			for (Set<String> oF : oAFS)
			{
				double dResultProbability = 0;
				for (int i = 0; i < oBranchingPartIAWrappers.length; i++)
				{
					dResultProbability += oBranchingProbabilities[i] * oBranchingPartIAWrappers[i].getProbability(oI, oF);
				}
				oReturnIAWrapper.setProbability(oI, oF, dResultProbability);
			}
			for (Set<String> oO : oAIOS)
			{
				double dResultProbability = 0;
				for (int i = 0; i < oBranchingPartIAWrappers.length; i++)
				{
					dResultProbability += oBranchingProbabilities[i] * oBranchingPartIAWrappers[i].getProbability(oI, oO);
				}
				oReturnIAWrapper.setProbability(oI, oO, dResultProbability);
			}
		}
		return oReturnIAWrapper;
	}
	
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, LoopingStructureType loopingStructure)
	{
		// get the markov model for this loop part
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		RMPIAWrapper oLoopingPartIAWrapper = transformIntoEquivalentIA(componentInstanceName, loopingStructure.getLoopingPart());
		// if there is an LCAverage, it will be more simple to handle it
		UsageProfilePartType.LCAverage oLCAverage = oInputModelManager.getUsageProfilePartLCAverage(m_oUsageProfilePart, loopingStructure.getLoopCount());
		// An average loop count is used as one exact count. Otherwise each count in the
		// distribution becomes a branch weighted by its probability.
		if (oLCAverage != null)
		{
			// handle each case
			if (loopingStructure.getLoopType() == LoopingStructureType.LoopType.SEQUENTIAL)
			{
				return transformSimilarSequentialIAsIntoOneIA(oLoopingPartIAWrapper, oLCAverage.getValue());
			} else
			{
				return transformSimilarParallelIAsIntoOneIA(oLoopingPartIAWrapper, oLCAverage.getValue());
			}
		}
		UsageProfilePartType.LCProbabilityDistribution oLCProbabilityDistribution = oInputModelManager.getUsageProfilePartLCProbabilityDistribution(m_oUsageProfilePart, loopingStructure.getLoopCount());
		RMPILCProbabilityDistributionWrapper oLCDistributionWrapper = new RMPILCProbabilityDistributionWrapper(oLCProbabilityDistribution);
		Integer[] oLCValues = oLCDistributionWrapper.getLCValues();
		RMPIAWrapper[] oBranchingPartIAWrappers = new RMPIAWrapper[oLCValues.length];
		double[] oBranchingProbabilities = new double[oLCValues.length];
		for (int i = 0; i < oLCValues.length; i++)
		{
			// handle each case
			if (loopingStructure.getLoopType() == LoopingStructureType.LoopType.SEQUENTIAL)
			{
				oBranchingPartIAWrappers[i] = transformSimilarSequentialIAsIntoOneIA(oLoopingPartIAWrapper, oLCValues[i]);
			} else
			{
				oBranchingPartIAWrappers[i] = transformSimilarParallelIAsIntoOneIA(oLoopingPartIAWrapper, oLCValues[i]);
			}
			oBranchingProbabilities[i] = oLCDistributionWrapper.getProbability(oLCValues[i]);
		}
		return transformBranchesIntoEquivalentIA(oBranchingPartIAWrappers, oBranchingProbabilities);
	}
	
	/**
	 * Repeated squaring needs O(log n) compositions. Example: n = 5 gives ia then (ia composed
	 * with ia) squared, which is 3 compositions instead of 4. n must not be negative, because -1 %
	 * 2 is -1 and (n - 1) / 2 stays -1. All copies are equal, so the order of composition does not
	 * matter.
	 */
	private RMPIAWrapper transformSimilarSequentialIAsIntoOneIA(RMPIAWrapper ia, int n)
	{
		// if n is zero, return zero IA
		if (n == 0)
		{
			return new RMPIAWrapper(false);
		}
		//otherwise if n is one, return the ia itself
		if (n == 1)
		{
			return ia;
		}
		// otherwise if n is not 1, do the recursive step
		if (n % 2 == 0)
		{
			return transformSimilarSequentialIAsIntoOneIA(transformTwoSequentialIAsIntoOneIA(ia, ia), n / 2);
		}
		return transformTwoSequentialIAsIntoOneIA(ia, transformSimilarSequentialIAsIntoOneIA(transformTwoSequentialIAsIntoOneIA(ia, ia), (n - 1) / 2));
	}
	
	/**
	 * This is the same squaring scheme as the sequential case. n must not be negative. Union is
	 * order-independent, so grouping the copies does not change the result.
	 */
	private RMPIAWrapper transformSimilarParallelIAsIntoOneIA(RMPIAWrapper ia, int n)
	{
		// if n is zero, return zero IA
		if (n == 0)
		{
			return new RMPIAWrapper(false);
		}
		//otherwise if n is one, return the ia itself
		if (n == 1)
		{
			return ia;
		}
		// otherwise if n is not 1, do the recursive step
		if (n % 2 == 0)
		{
			return transformSimilarParallelIAsIntoOneIA(transformTwoParallelIAsIntoOneIA(ia, ia), n / 2);
		}
		return transformTwoParallelIAsIntoOneIA(ia, transformSimilarParallelIAsIntoOneIA(transformTwoParallelIAsIntoOneIA(ia, ia), (n - 1) / 2));
	}
	
	/**
	 * ia2 runs on ia1's output, so each output set in AIOS also serves as an input row of ia2.
	 * Example: ia1 fails 0.1 and reaches O' with 0.9, and ia2 fails from O' with 0.2, so the
	 * failure is 0.1 + 0.9 * 0.2 = 0.28.
	 */
	private RMPIAWrapper transformTwoSequentialIAsIntoOneIA(RMPIAWrapper ia1, RMPIAWrapper ia2)
	{
		// collect input models
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		// combined matrix
		// (1) Rows
		RMPIAWrapper oResultIA = new RMPIAWrapper(true);
		for (Set<String> oI : oAIOS)
		{
			// (2) Columns
			// (a) Failures part
			for (Set<String> oF : oAFS)
			{
				// i. Calculate the failures
				double dResultProbability = 0;
				for (Set<String> oOPrime : oAIOS)
				{
					dResultProbability += ia1.getProbability(oI, oOPrime) * ia2.getProbability(oOPrime, oF);
				}
				// ii. Accept the failure and merge the result
				oResultIA.setProbability(oI, oF, ia1.getProbability(oI, oF) + dResultProbability);
			}
			// (b) Outputs part - only pass the outputs, not process them (in this case, the result will be difference from the markov matrix)
			for (Set<String> oO : oAIOS)
			{
				double dResultProbability = 0;
				for (Set<String> oOPrime : oAIOS)
				{
					dResultProbability += ia1.getProbability(oI, oOPrime) * ia2.getProbability(oOPrime, oO);
				}
				oResultIA.setProbability(oI, oO, dResultProbability);
			}
		}
		return oResultIA;
	}
	
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, SequentialStructureType sequentialStructure)
	{
		// transform all parts in the sequential structure
		CallPropagationType[] oSequentialParts = sequentialStructure.getSequentialPartArray();
		// At least one part is required. The parts are folded left to right.
		RMPIAWrapper oReturnIAWrapper = transformIntoEquivalentIA(componentInstanceName, oSequentialParts[0]);
		for (int i = 1; i < oSequentialParts.length; i++)
		{
			oReturnIAWrapper = transformTwoSequentialIAsIntoOneIA(oReturnIAWrapper, transformIntoEquivalentIA(componentInstanceName, oSequentialParts[i]));
		}
		return oReturnIAWrapper;
	}
	
	/**
	 * Both activities see the same input I. The combined result succeeds only if both succeed,
	 * fails if ia1 fails or ia1 emits any output and ia2 fails, and otherwise emits the union of
	 * their outputs.
	 */
	private RMPIAWrapper transformTwoParallelIAsIntoOneIA(RMPIAWrapper ia1, RMPIAWrapper ia2)
	{
		// collect input models
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		// combined matrix
		// (1) Rows
		RMPIAWrapper oResultIA = new RMPIAWrapper(true);
		for (Set<String> oI : oAIOS)
		{
			// (2) Columns
			// (a) F0
			oResultIA.setProbability(oI, RMPInputModelManager.RMP_F0_AS_SET, ia1.getProbability(oI, RMPInputModelManager.RMP_F0_AS_SET) * ia2.getProbability(oI, RMPInputModelManager.RMP_F0_AS_SET));
			// (b) FF
			// i. Calculate total probability of ia1 to any output
			double dTotalProbability = 0;
			// This sums over every output set, including the empty one, as the condition under
			// which ia2's failures count.
			for (Set<String> oO : oAIOS)
			{
				dTotalProbability += ia1.getProbability(oI, oO);
			}
			// ii. Add probabilities to the result
			for (Set<String> oF : oAFS)
			{
				oResultIA.setProbability(oI, oF, ia1.getProbability(oI, oF) + dTotalProbability * ia2.getProbability(oI, oF));
			}
			// (c) OO - calculation
			// i. Collect all possible outcomes of two action, particularly setting probability for each outcome
			for (Set<String> oO1 : oAIOS)
			{
				if (oO1.isEmpty())
				{
					continue;
				}
				for (Set<String> oO2 : oAIOS)
				{
					if (oO2.isEmpty())
					{
						continue;
					}
					// Different pairs give the same union, e.g. {a} with {a,b} and {a,b} with {b},
					// so the value is accumulated.
					Set<String> oUnionO1O2 = Sets.union(oO1, oO2);
					oResultIA.setProbability(oI, oUnionO1O2, oResultIA.getProbability(oI, oUnionO1O2) + ia1.getProbability(oI, oO1) * ia2.getProbability(oI, oO2));
				}
			}
			// ii. Take the probability from F0
			for (Set<String> oO : oAIOS)
			{
				if (oO.isEmpty())
				{
					continue;
				}
				// A correct result from one side paired with output O from the other yields O.
				// This adds to the union values set above.
				oResultIA.setProbability(oI, oO, oResultIA.getProbability(oI, oO) + ia1.getProbability(oI, RMPInputModelManager.RMP_F0_AS_SET) * ia2.getProbability(oI, oO) + ia1.getProbability(oI, oO) * ia2.getProbability(oI, RMPInputModelManager.RMP_F0_AS_SET));
			}
		}
		return oResultIA;
	}
	
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, ParallelStructureType parallelStructure)
	{
		CallPropagationType[] oParallelParts = parallelStructure.getParallelPartArray();
		// At least one part is required. The parts are combined pairwise, left to right.
		RMPIAWrapper oReturnIAWrapper = transformIntoEquivalentIA(componentInstanceName, oParallelParts[0]);
		for (int i = 1; i < oParallelParts.length; i++)
		{
			oReturnIAWrapper = transformTwoParallelIAsIntoOneIA(oReturnIAWrapper, transformIntoEquivalentIA(componentInstanceName, oParallelParts[i]));
		}
		return oReturnIAWrapper;
	}
	
	/**
	 * For each input it builds a chain of r + 1 attempts, RP0 to RPr. The result is the
	 * probability of reaching each final state from RP0. Example: r = 1, handled failure 0.2,
	 * output 0.8 gives output 0.8 + 0.2 * 0.8 = 0.96 and failure 0.04.
	 */
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, RetryStructureType retryStructure)
	{
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		RMPIAWrapper oRetryPartIAWrapper = transformIntoEquivalentIA(componentInstanceName, retryStructure.getRetryPart());
		int iRetryCount = retryStructure.getRetryCount();
		Set<Set<String>> oFHSet = getFHSet(retryStructure.getHandledFailures());
		RMPIAWrapper oReturnIAWrapper = new RMPIAWrapper(true);
		for (Set<String> oI : oAIOS)
		{
			// build the equivalent markov model for the retry structure
			RMPIMarkovModel oMarkovModel = new RMPIMarkovModel();
			for (int i = 0; i <= iRetryCount; i++)
			{
				// i. Add input state (RP_i, I) to the model M_ia_retry
				String strRPi = "RP" + i;
				RMPIMarkovState oRPioIState = oMarkovModel.addState(strRPi, oI, false);
				for (Set<String> oF : oAFS)
				{
					// ii. Add failure state (FF -> F) to the model M_ia_retry
					RMPIMarkovState oRPioFState = oMarkovModel.addState(strRPi, oF, false);
					// iii. Add a transition from (RP_i_I) to (RP_i_F) with transition equal F(I, F)
					oMarkovModel.addTransition(oRPioIState, oRPioFState, oRetryPartIAWrapper.getProbability(oI, oF));
				}
			}
			for (Set<String> oF : oAFS)
			{
				// iv. Add failure state (FF -> OF) to the model M_ia_retry
				RMPIMarkovState oOFState = oMarkovModel.addState("", oF, true);
				// v. Add the transition from the failure state (FF -> F) to the state (FF -> OF) with transition equal 1, F= {I, F}
				oMarkovModel.addTransition("RP" + iRetryCount, oF, oOFState, 1.0);
			}
			for (Set<String> oO : oAIOS)
			{
				// vi. Add output state (FF -> OO) to the model M_ia_retry
				RMPIMarkovState oOOState = oMarkovModel.addState("", oO, true);
				// vii. Add the transition from the input state (RP_i) to state (FF -> OO) with transition equal O(I, F)
				for (int i = 0; i <= iRetryCount; i++)
				{
					// Every attempt can end with the same output probabilities, because each retry
					// runs the same retry part.
					oMarkovModel.addTransition("RP" + i, oI, oOOState, oRetryPartIAWrapper.getProbability(oI, oO));
				}
			}
			// A handled failure restarts the part at the next attempt with the same input. An
			// unhandled one ends in the final failure state.
			for (int i = 0; i < iRetryCount; i++)
			{
				// iii. For each i from 0 to r -1
				for (Set<String> oF : oAFS)
				{
					// (a) For each F in AFS, get the state RP_i/F
					RMPIMarkovState oRPioFState = oMarkovModel.getState("RP" + i, oF, false);
					// (b) if F is in FH, connect RP_i/F to RP_i+1/I with transition guard F used to connect
					if (oFHSet.contains(oF))
					{
						oMarkovModel.addTransition(oRPioFState, "RP" + (i + 1), oI, false, 1.0);
					} else
					{ // (b) If F is not in FH, connect RP_i/F to the state {FF -> OF} with guard F
						oMarkovModel.addTransition(oRPioFState, "", oF, true, 1.0);
					}
				}
			}
			// set the result pair IA
			RMPIMarkovState oRP0State = oMarkovModel.getState("RP0", oI, false);
			for (Set<String> oF : oAFS)
			{
				oReturnIAWrapper.setProbability(oI, oF, oMarkovModel.getProbability(oRP0State, "", oF));
			}
			for (Set<String> oO : oAIOS)
			{
				oReturnIAWrapper.setProbability(oI, oO, oMarkovModel.getProbability(oRP0State, "", oO));
			}
		}
		return oReturnIAWrapper;
	}
	
	/**
	 * The parts are tried in order, MP0 to MPn-1. A failure F in part i moves to the first later
	 * part whose handled set contains F.
	 */
	private RMPIAWrapper transformIntoEquivalentIA(String componentInstanceName, MultiTryCatchStructureType multiTryCatchStructure)
	{
		RMPInputModelManager oInputModelManager = RMPInputModelManager.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		MultiTryCatchStructureType.MultiTryCatchPart[] oMultiTryCatchParts = multiTryCatchStructure.getMultiTryCatchPartArray();
		int iNumberOfInnerParts = oMultiTryCatchParts.length;
		RMPIAWrapper[] oMPIAWrappers = new RMPIAWrapper[iNumberOfInnerParts];
		List<Set<Set<String>>> oListOfFHSets = new ArrayList<Set<Set<String>>>();
		for (int i = 0; i < iNumberOfInnerParts; i++)
		{
			oMPIAWrappers[i] = transformIntoEquivalentIA(componentInstanceName, oMultiTryCatchParts[i]);
			oListOfFHSets.add(getFHSet(oMultiTryCatchParts[i].getHandledFailures()));
		}
		RMPIAWrapper oReturnIAWrapper = new RMPIAWrapper(true);
		for (Set<String> oI : oAIOS)
		{
			// build the equivalent markov model for the multi try-catch structure
			RMPIMarkovModel oMarkovModel = new RMPIMarkovModel();
			for (int i = 0; i < iNumberOfInnerParts; i++)
			{
				// i. Add input state (MP_i, I) to the model
				String strMPi = "MP" + i;
				RMPIMarkovState oMPioIState = oMarkovModel.addState(strMPi, oI, false);
				for (Set<String> oF : oAFS)
				{
					// ii. Add failure state (FF -> F) to the model
					RMPIMarkovState oMPiOFState = oMarkovModel.addState(strMPi, oF, false);
					// iii. Add a transition from (MP_i_I) to (MP_i_F) with transition equal F(I, F)
					oMarkovModel.addTransition(oMPioIState, oMPiOFState, oMPIAWrappers[i].getProbability(oI, oF));
				}
			}
			for (Set<String> oF : oAFS)
			{
				// iv. Add failure state (FF -> OF) to the model
				RMPIMarkovState oOFState = oMarkovModel.addState("", oF, true);
				// v. Add the transition from the failure state (FF -> F) to the state (FF -> OF) with transition equal 1, F= {I, F}
				oMarkovModel.addTransition("MP" + (iNumberOfInnerParts - 1), oF, oOFState, 1.0);
			}
			for (Set<String> oO : oAIOS)
			{
				// vi. Add output state (FF -> OO) to the model
				RMPIMarkovState oOOState = oMarkovModel.addState("", oO, true);
				// vii. Add the transition from the input state (MP_i) to state (FF -> OO) with transition equal O(I, F)
				for (int i = 0; i < iNumberOfInnerParts; i++)
				{
					oMarkovModel.addTransition("MP" + i, oI, oOOState, oMPIAWrappers[i].getProbability(oI, oO));
				}
			}
			for (int i = 0; i < iNumberOfInnerParts - 1; i++)
			{
				// iii. For each i from 0 to n - 2
				for (Set<String> oF : oAFS)
				{
					// (a) For each F in AFS, get the state MP_i/F
					RMPIMarkovState oMPioFState = oMarkovModel.getState("MP" + i, oF, false);
					int x = i + 1;
					for (; x < iNumberOfInnerParts; x++)
					{
						// (b) For every FH set after that, if F is in FH, connect MP_i/F to MP_x/I with transition guard F used to connect
						if (oListOfFHSets.get(x).contains(oF))
						{
							oMarkovModel.addTransition(oMPioFState, "MP" + x, oI, false, 1.0);
							break;
						}
					}
					// The break leaves x below the part count, so x only equals the part count
					// when no later part handles F.
					if (x == iNumberOfInnerParts)
					{ // (b) If F is not in any FH set, connect MP_i/F to the state {FF -> OF} with guard F
						oMarkovModel.addTransition(oMPioFState, "", oF, true, 1.0);
					}
				}
			}
			// set the result pair IA
			RMPIMarkovState oMP0State = oMarkovModel.getState("MP0", oI, false);
			for (Set<String> oF : oAFS)
			{
				oReturnIAWrapper.setProbability(oI, oF, oMarkovModel.getProbability(oMP0State, "", oF));
			}
			for (Set<String> oO : oAIOS)
			{
				oReturnIAWrapper.setProbability(oI, oO, oMarkovModel.getProbability(oMP0State, "", oO));
			}
		}
		return oReturnIAWrapper;
	}
	
	/**
	 * "NONE" gives an empty set and "ALL" gives the whole AFS. Otherwise each comma-separated name
	 * becomes a one-element set. A failure set with several names is therefore handled only under
	 * "ALL".
	 */
	private Set<Set<String>> getFHSet(HandledFailuresType handledFailures)
	{
		String strHandledFailures = handledFailures.getStringValue();
		if (RMPI_NONE.equals(strHandledFailures))
		{
			return new HashSet<Set<String>>();
		} else
		{
			if (RMPI_ALL.equals(strHandledFailures))
			{
				return RMPInputModelManager.getInstance().getAFS();
			} else
			{
				Set<Set<String>> oFHSet = new HashSet<Set<String>>();
				String[] oHandledFailures = StringUtils.split(strHandledFailures, RMPI_COMMA);
				for (String strHandledFailure : oHandledFailures)
				{
					Set<String> oSet = new HashSet<String>();
					oSet.add(strHandledFailure);
					oFHSet.add(oSet);
				}
				return oFHSet;
			}
		}
	}
	
	/**
	 * Key format: instance, dot, service name.
	 */
	private String getFullProvidedServiceName(String componentInstanceName, String providedServiceName)
	{
		return componentInstanceName + RMPI_DOT + providedServiceName;
	}
}
