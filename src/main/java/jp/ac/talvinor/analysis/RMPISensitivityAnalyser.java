/*
 * Computes how service reliability responds when one failure probability of a single internal
 * activity is swept over a range, and writes the results as gnuplot data plus a plot script.
 * exploreUsageProfile must run first: it starts from the user interface of each usage profile
 * part, walks the services reached through component connectors breadth-first, and files every
 * internal activity under the 'instance.service' name whose implementation holds it.
 * doSensitivityAnalysis then takes those activities one at a time, replaces the activity's failure
 * model for each X value, reads the resulting probability from the reliability calculator, and
 * restores the model. The singleton keeps the exploration results, the gnuplot folder flag and the
 * data index between calls, and exploreUsageProfile resets all of them.
 */
package jp.ac.talvinor.analysis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jp.ac.talvinor.BranchingStructureType;
import jp.ac.talvinor.CallPropagationType;
import jp.ac.talvinor.CallingActivityType;
import jp.ac.talvinor.ComponentConnectorType;
import jp.ac.talvinor.ComponentInstanceType;
import jp.ac.talvinor.FailureModelType;
import jp.ac.talvinor.InternalActivityType;
import jp.ac.talvinor.LoopingStructureType;
import jp.ac.talvinor.MVPStructureType;
import jp.ac.talvinor.MultiTryCatchStructureType;
import jp.ac.talvinor.ParallelStructureType;
import jp.ac.talvinor.RetryStructureType;
import jp.ac.talvinor.SequentialStructureType;
import jp.ac.talvinor.ServiceImplementationType;
import jp.ac.talvinor.UsageProfilePartType;
import jp.ac.talvinor.UserInterfaceType;
import jp.ac.talvinor.computation.RMPIReliabilityCalculator;
import jp.ac.talvinor.input.RMPIAWrapper;
import jp.ac.talvinor.input.RMPInputModelManager;
import jp.ac.talvinor.message.RMPIMessageResource;
import jp.ac.talvinor.message.RMPISAException;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Single shared instance obtained through getInstance; the constructor is private and clone always
 * throws, so the collected state exists in one place.
 */
public class RMPISensitivityAnalyser {

	/**
	 * Label used for an internal activity without a name; unnamed activities of the same service
	 * therefore share this label.
	 */
	private static final String RMPI_IA = "ia";

	private static RMPISensitivityAnalyser m_oRMSensitivityAnalyser;

	/**
	 * Set to the usage profile part whose user interface is being explored; clearCachedData resets
	 * it to null.
	 */
	private UsageProfilePartType m_oCurrentUsageProfilePart;

	// list of full provided services in the form
	// 'component_instance_name.provided_service_name'
	private List<String> m_oExploredProvidedServices;

	/**
	 * Maps each full provided service name to every internal activity found in its implementation.
	 * A MultiValueMap keeps a collection per key, so put adds to it instead of replacing. Only
	 * services holding at least one internal activity get a key.
	 */
	private MultiValueMap m_oIAsOfProvidedServices;

	/**
	 * FIFO queue of full provided service names still to explore; names are taken from the front
	 * and appended at the back, giving breadth-first order. Each user interface's loop drains it
	 * empty.
	 */
	private LinkedList<String> m_oTODOProvidedServices;

	/**
	 * User interfaces already explored, so a later usage profile part naming the same one is
	 * skipped.
	 */
	private Set<String> m_oExploredUserInterfaces;

	// in order to only generate GNUPLOT folder at the first time
	private boolean m_isGNUPLOTFolderCreated = false;

	// the index of GNUPLOT data block, useful when there are many set of input
	// and output
	private int m_iGNUPLOTDataIndex = -1;

	private RMPISensitivityAnalyser() {
		m_oExploredProvidedServices = new ArrayList<String>();
		m_oIAsOfProvidedServices = new MultiValueMap();
		m_oTODOProvidedServices = new LinkedList<String>();
		m_oExploredUserInterfaces = new HashSet<String>();
	}

	private boolean isGNUPLOTFolderCreated() {
		return m_isGNUPLOTFolderCreated;
	}

	private void setGNUPLOTFolderCreated(boolean isCreated) {
		m_isGNUPLOTFolderCreated = isCreated;
	}

	private int getGNUPLOTDataIndex() {
		// Pre-increment: the first call after a reset returns 0, then 1, 2 and so on, giving each
		// analysis its own data block index.
		return ++m_iGNUPLOTDataIndex;
	}

	/*
	 * Perform sensitivity analysis
	 */
	public void doSensitivityAnalysis(String outputFilename,
			StringBuilder outputContent,
			RMPISensitivityAnalysisInputData saInputData) throws RMPISAException {
		try {
			File oOutputFile = new File(outputFilename);
			String strOutputFilename = oOutputFile.getName();
			// The gnuplot folder sits beside the output file and takes its name without the last
			// extension: 'out/result.txt' gives 'out/result_gnuplots'. A name without a dot is
			// used whole.
			String strOutputFilenameWithoutExtention = StringUtils
					.substringBeforeLast(strOutputFilename, ".");
			// GNUPLOT file/data folder
			File oGNUPLOTFolder = new File(oOutputFile.getParentFile(),
					strOutputFilenameWithoutExtention + "_gnuplots");
			// Only the first analysis since the last reset prepares the folder, creating it or
			// emptying it. Later analyses in the same run therefore add their .plt files beside
			// the earlier ones instead of deleting them.
			if (!isGNUPLOTFolderCreated()) {
				if (!oGNUPLOTFolder.exists()) {
					oGNUPLOTFolder.mkdirs();
				} else {
					FileUtils.cleanDirectory(oGNUPLOTFolder);
				}
				setGNUPLOTFolderCreated(true);
			}
			outputContent
			.append("#====================================================================\n");
			// Sweeps every activity recorded by exploreUsageProfile; if that has not run, the map
			// is empty and no Y values are produced.
			RMPISensitivityAnalysisData oData = doSensitivityAnalysisToReliabilityRelatedProbabilities(saInputData);
			StringBuilder oGnuplotPLT = new StringBuilder();
			// The .plt file is named after the figure caption, so two analyses with the same input
			// and output failure sets write the same file and the later one replaces it.
			String strGNUPLOTPLTFilename = oData.getSAFigureCaption() + ".plt";
			outputContent.append("# gnuplot plt file: '")
			.append(oGNUPLOTFolder.getName()).append(File.separator)
			.append(strGNUPLOTPLTFilename).append("'\n");
			int iGNUPLOTDataIndex = getGNUPLOTDataIndex();
			outputContent.append("# gnuplot data index: ")
			.append(iGNUPLOTDataIndex).append("\n");
			// getGNUPLOTDataBlock fills oGnuplotPLT as it builds the data block, so the .plt file
			// can only be written after this call.
			outputContent.append(
					oData.getGNUPLOTDataBlock(strOutputFilename,
							iGNUPLOTDataIndex, oGnuplotPLT)).append(
									"\n\n");
			try (FileOutputStream oPLTOutputStream = new FileOutputStream(
					new File(oGNUPLOTFolder, strGNUPLOTPLTFilename))) {
				IOUtils.write(oGnuplotPLT.toString(), oPLTOutputStream);
			}
		} catch (IOException oIOException) {
			// Any I/O failure, including cleaning the folder, is rethrown as the
			// unexpected-exception error with the original cause attached.
			RMPISAException oException = new RMPISAException(RMPIMessageResource.CLI_UNEXPECTED_EXCEPTION,
					oIOException, false);
			throw oException;
		}
	}

	private RMPISensitivityAnalysisData doSensitivityAnalysisToReliabilityRelatedProbabilities(
			RMPISensitivityAnalysisInputData saInputData) {
		// Builds a label such as Pr({F0},{A,B}) from the swept input and output failure sets; an
		// empty set is written as F0.
		String strProbability = "Pr({"
				+ getListOfFailureTypesAsString(saInputData.getInput()) + "},{"
				+ getListOfFailureTypesAsString(saInputData.getOutput()) + "})";
		String strSAFigureCaption = "Sensitivity to " + strProbability;
		String strSAGraphTitle = "Service reliability vs. " + strProbability
				+ " of internal activities";
		String strSAAxisXTitle = strProbability + " of internal activity";
		String strSAAxisYTitle = "Service reliability";
		RMPISensitivityAnalysisData oDataForSfp = new RMPISensitivityAnalysisData(
				strSAFigureCaption, strSAGraphTitle, strSAAxisXTitle,
				strSAAxisYTitle);
		/* build the needed X-values */
		double[] oXValues = buildXValues(saInputData.getFrom(),
				saInputData.getTo(), saInputData.getStep());
		// The X values are registered once; each activity below then adds one Y value per X value,
		// in the same order.
		for (int i = 0; i < oXValues.length; i++) {
			oDataForSfp.addAxisXValue(oXValues[i]);
		}
		RMPIReliabilityCalculator oCalculator = RMPIReliabilityCalculator
				.getInstance();
		for (Iterator oKeyIterator = m_oIAsOfProvidedServices.keySet()
				.iterator(); oKeyIterator.hasNext();) {
			String strFullProvidedServiceName = (String) oKeyIterator.next();
			Collection<InternalActivityType> oIAsOfProvidedService = (Collection) m_oIAsOfProvidedServices
					.get(strFullProvidedServiceName);
			for (Iterator<InternalActivityType> oValueIterator = oIAsOfProvidedService
					.iterator(); oValueIterator.hasNext();) {
				InternalActivityType oCurrentIA = oValueIterator.next();
				// Unnamed activities fall back to RMPI_IA.
				String strIAName = (oCurrentIA.getName() != null) ? oCurrentIA
						.getName() : RMPI_IA;
						/* backup old failure model */
						FailureModelType oBackedUpFailureModel = (oCurrentIA.getFailureModel() != null) ? (FailureModelType) oCurrentIA
								.getFailureModel().copy() : null;
						// A copy of the model is taken before the loop because each iteration
						// replaces it. The finally block puts the copy back, or unsets the model
						// if there was none, so the next activity is measured against the
						// unchanged system even if a calculation throws.
						try {
							// The calculator takes no arguments, so the new failure model reaches
							// it only through this activity object, which was reached from
							// RMPInputModelManager's model.
							for (int i = 0; i < oXValues.length; i++) {
								/* change with new failure model */
								oCurrentIA.setFailureModel(buildNewFailureModelForIA(
										oCurrentIA, saInputData.getInput(), saInputData
										.getOutput(), oXValues[i]));
								/* compute new data point and push to data point set */
								RMPIAWrapper oEquivalentIAWrapper = oCalculator
										.calculateReliabilityRelatedProbabilities();
								// The Y value is the probability keyed by the F0 set on both the
								// input and the output side, which the graph titles call service
								// reliability.
								oDataForSfp
								.addAxisYValue(
										strFullProvidedServiceName,
										strIAName,
										oEquivalentIAWrapper
										.getProbability(
												RMPInputModelManager.RMP_F0_AS_SET,
												RMPInputModelManager.RMP_F0_AS_SET));
							}
						} finally {
							/* re-assign backup failure model, or none if it had none */
							if (oBackedUpFailureModel != null) {
								oCurrentIA.setFailureModel(oBackedUpFailureModel);
							} else {
								oCurrentIA.unsetFailureModel();
							}
						}
			}
		}
		return oDataForSfp;
	}

	private double[] buildXValues(double from, double to, double step) {
		// The cast truncates, so a range that is not a whole multiple of step ends at the last
		// point before 'to'. Example: from 0, to 1, step 0.3 gives 3 + 1 = 4 values: 0, 0.3, 0.6,
		// 0.9. The small relative tolerance keeps 'to' in a whole multiple whose quotient rounds
		// just below the count, such as 0.3 / 0.1.
		int iNumberOfElements = (int) ((to - from) / step * (1 + 1e-9)) + 1;
		// Returns no values when the count is not positive, i.e. when 'to' is below 'from' by at
		// least one step.
		if (iNumberOfElements <= 0) {
			return new double[0];
		}
		double[] returnXValues = new double[iNumberOfElements];
		for (int i = 0; i < iNumberOfElements; i++) {
			// Each value is computed from its index rather than by adding step repeatedly, so
			// rounding error does not build up across the range.
			returnXValues[i] = from + i * step;
		}
		return returnXValues;
	}

	/**
	 * Builds a complete replacement model from the wrapper's probabilities after the (input,
	 * output) entry is set to newProbability.
	 */
	private FailureModelType buildNewFailureModelForIA(
			InternalActivityType internalActivity, Set<String> input,
			Set<String> output, double newProbability) {
		RMPIAWrapper oIAWrapper = new RMPIAWrapper(internalActivity
				.getFailureModel());
		oIAWrapper.setProbability(input, output, newProbability);
		FailureModelType newFailureModel = FailureModelType.Factory
				.newInstance();
		RMPInputModelManager oInputModelManager = RMPInputModelManager
				.getInstance();
		Set<Set<String>> oAFS = oInputModelManager.getAFS();
		Set<Set<String>> oAIOS = oInputModelManager.getAIOS();
		// With n sets in AIOS and m in AFS, this writes n Input elements and n*m SignaledFailure
		// elements. It also writes n*(n-1) Output elements when AIOS contains the empty set, or
		// n*n otherwise, since only the empty set is skipped.
		for (Set<String> oI : oAIOS) {
			FailureModelType.Input oNewInput = newFailureModel.addNewInput();
			// An empty input set is written as F0.
			oNewInput.setInvolvedFailures(getListOfFailureTypesAsString(oI));
			for (Set<String> oF : oAFS) {
				FailureModelType.Input.SignaledFailure oNewSignaledFailure = oNewInput
						.addNewSignaledFailure();
				oNewSignaledFailure
				.setInvolvedFailure(getListOfFailureTypesAsString(oF));
				oNewSignaledFailure.setProbability(oIAWrapper
						.getProbability(oI, oF));
			}
			// there's no signaled output that does not have any failure
			for (Set<String> oO : oAIOS) {
				if (oO.isEmpty())
					continue;
				FailureModelType.Input.Output oNewOutput = oNewInput.addNewOutput();
				oNewOutput.setInvolvedFailures(getListOfFailureTypesAsString(oO));
				oNewOutput.setProbability(oIAWrapper.getProbability(oI, oO));
			}
		}
		return newFailureModel;
	}

	/**
	 * Joins the failure types with commas in the set's iteration order: {A, B} may give 'A,B'. An
	 * empty set gives 'F0'.
	 */
	private String getListOfFailureTypesAsString(Set<String> setOfFailureTypes) {
		String strList = "";
		if (setOfFailureTypes.isEmpty())
			return "F0";
		for (String strFailureType : setOfFailureTypes) {
			if (strList.equals("")) {
				strList += strFailureType;
			} else {
				strList += "," + strFailureType;
			}
		}
		return strList;
	}

	/**
	 * Returns the live list, not a copy, so callers see it cleared and refilled by the next
	 * exploreUsageProfile.
	 */
	public List<String> getExploredProvidedServices() {
		return m_oExploredProvidedServices;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public MultiValueMap getIAsOfProvidedServices() {
		return m_oIAsOfProvidedServices;
	}

	public void exploreUsageProfile() {
		// Clearing also resets the gnuplot flag and index, so the next doSensitivityAnalysis
		// cleans the folder again and numbers blocks from 0.
		clearCachedData();
		RMPInputModelManager oInputModelManager = RMPInputModelManager
				.getInstance();
		UsageProfilePartType[] oUsageProfileParts = oInputModelManager
				.getUsageProfile().getUsageProfilePartArray();
		for (UsageProfilePartType oUsageProfilePart : oUsageProfileParts) {
			String strForUserInterface = oUsageProfilePart
					.getForUserInterface();
			if (m_oExploredUserInterfaces.contains(strForUserInterface)) {
				continue;
			}
			m_oCurrentUsageProfilePart = oUsageProfilePart;
			UserInterfaceType oUserInterface = oInputModelManager
					.getUserInterfaceByName(strForUserInterface);
			String strComponentInstanceName = oUserInterface.getFromService()
					.getFromComponentInstance();
			String strProvidedServiceName = oUserInterface.getFromService()
					.getFromProvidedService();
			// Seeds the queue with the service behind this user interface; calls found while
			// exploring append further services.
			m_oTODOProvidedServices.add(new FullProvidedService(
					strComponentInstanceName, strProvidedServiceName)
					.toString());
			while (!m_oTODOProvidedServices.isEmpty()) {
				String strFullProvidedServiceName = m_oTODOProvidedServices
						.removeFirst();
				// A service reached again through another caller, another user interface or a call
				// cycle is skipped here, so each implementation is walked once per
				// exploreUsageProfile.
				if (!m_oExploredProvidedServices
						.contains(strFullProvidedServiceName)) {
					m_oExploredProvidedServices
							.add(strFullProvidedServiceName);
					// Parses the queued string back into its instance and service parts.
					FullProvidedService oFullProvidedService = new FullProvidedService(
							strFullProvidedServiceName);
					exploreProvidedService(oFullProvidedService
							.getComponentInstanceName(), oFullProvidedService
							.getProvidedServiceName());
				}
			}
			m_oExploredUserInterfaces.add(strForUserInterface);
		}
	}

	private void exploreProvidedService(String componentInstanceName,
			String providedServiceName) {
		RMPInputModelManager oInputModelManager = RMPInputModelManager
		.getInstance();
		// Resolves the instance to its component, then looks up that component's implementation of
		// the service.
		ComponentInstanceType oComponentInstance = oInputModelManager
		.getComponentInstance(componentInstanceName);
		ServiceImplementationType oServiceImplementation = oInputModelManager
		.getServiceImplementation(oComponentInstance.getForComponent(),
				providedServiceName);
		exploreCallPropagation(componentInstanceName, providedServiceName,
				oServiceImplementation);
	}

	/**
	 * At most one alternative is handled, checked in this order; a propagation with none of them
	 * set records nothing. Structures recurse with the same instance and service names, so
	 * activities nested at any depth are filed under the service whose implementation holds them.
	 */
	private void exploreCallPropagation(String componentInstanceName,
			String providedServiceName, CallPropagationType callPropagation) {
		if (callPropagation.isSetInternalActivity()) {
			m_oIAsOfProvidedServices.put(new FullProvidedService(
					componentInstanceName, providedServiceName).toString(),
					callPropagation.getInternalActivity());
		} else if (callPropagation.isSetCallingActivity()) {
			// Calls are not followed here. The called service is queued and explored later by
			// exploreUsageProfile's loop, so recursion depth does not grow along call chains.
			exploreCallingActivity(componentInstanceName, callPropagation
					.getCallingActivity());
		} else if (callPropagation.isSetBranchingStructure()) {
			exploreBranchingStructure(componentInstanceName,
					providedServiceName, callPropagation
							.getBranchingStructure());
		} else if (callPropagation.isSetLoopingStructure()) {
			exploreLoopingStructure(componentInstanceName, providedServiceName,
					callPropagation.getLoopingStructure());
		} else if (callPropagation.isSetSequentialStructure()) {
			exploreSequentialStructure(componentInstanceName,
					providedServiceName, callPropagation
							.getSequentialStructure());
		} else if (callPropagation.isSetParallelStructure()) {
			exploreParallelStructure(componentInstanceName,
					providedServiceName, callPropagation
							.getParallelStructure());
		} else if (callPropagation.isSetRetryStructure()) {
			exploreRetryStructure(componentInstanceName, providedServiceName,
					callPropagation.getRetryStructure());
		} else if (callPropagation.isSetMultiTryCatchStructure()) {
			exploreMultiTryCatchStructure(componentInstanceName,
					providedServiceName, callPropagation
							.getMultiTryCatchStructure());
		} else if (callPropagation.isSetMVPStructure()) {
			exploreMVPStructure(componentInstanceName, providedServiceName,
					callPropagation.getMVPStructure());
		}
	}

	private void exploreMVPStructure(String componentInstanceName,
			String providedServiceName, MVPStructureType mvpStructure) {
		for (MVPStructureType.MVPPart oMVPPart : mvpStructure.getMVPPartArray()) {
			exploreCallPropagation(componentInstanceName, providedServiceName,
					oMVPPart);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized RMPISensitivityAnalyser getInstance() {
		if (m_oRMSensitivityAnalyser == null) {
			m_oRMSensitivityAnalyser = new RMPISensitivityAnalyser();
		}
		return m_oRMSensitivityAnalyser;
	}

	private void clearCachedData() {
		m_oCurrentUsageProfilePart = null;
		m_oExploredProvidedServices.clear();
		m_oIAsOfProvidedServices.clear();
		m_oExploredUserInterfaces.clear();
		m_isGNUPLOTFolderCreated = false;
		m_iGNUPLOTDataIndex = -1;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Always throws, so no second instance can be made by cloning.
		throw new CloneNotSupportedException();
	}

	/**
	 * Finds the connector bound to the called service name on this instance and queues the service
	 * it leads to. The explored check here only saves a queue entry, because the loop checks again
	 * before exploring.
	 */
	private void exploreCallingActivity(String componentInstanceName,
			CallingActivityType callingActivity) {
		String strCalledService = callingActivity.getCalledService();
		RMPInputModelManager oInputModelManager = RMPInputModelManager
		.getInstance();
		ComponentConnectorType oComponentConnector = oInputModelManager
		.getComponentConnectorFor(componentInstanceName,
				strCalledService);
		String strFromComponentInstance = oComponentConnector.getFromService()
		.getFromComponentInstance();
		String strFromProvidedServiceName = oComponentConnector
		.getFromService().getFromProvidedService();
		String strFullProvidedServiceName = new FullProvidedService(
				strFromComponentInstance, strFromProvidedServiceName)
				.toString();
		if (!m_oExploredProvidedServices.contains(strFullProvidedServiceName)) {
			m_oTODOProvidedServices.add(strFullProvidedServiceName);
		}
	}

	private void exploreBranchingStructure(String componentInstanceName,
			String providedServiceName, BranchingStructureType branchingStructure) {
		BranchingStructureType.IfPart[] oIfParts = branchingStructure
		.getIfPartArray();
		for (BranchingStructureType.IfPart oIfPart : oIfParts) {
			exploreCallPropagation(componentInstanceName, providedServiceName,
					oIfPart);
		}
		// The else part is optional; an if/else with only if parts explores those alone.
		if (branchingStructure.getElsePart() != null) {
			exploreCallPropagation(componentInstanceName, providedServiceName,
					branchingStructure.getElsePart());
		}
	}

	private void exploreLoopingStructure(String componentInstanceName,
			String providedServiceName, LoopingStructureType loopingStructure) {
		exploreCallPropagation(componentInstanceName, providedServiceName,
				loopingStructure.getLoopingPart());
	}

	private void exploreSequentialStructure(String componentInstanceName,
			String providedServiceName, SequentialStructureType sequentialStructure) {
		for (int i = 0; i < sequentialStructure.getSequentialPartArray().length; i++) {
			exploreCallPropagation(componentInstanceName, providedServiceName,
					sequentialStructure.getSequentialPartArray()[i]);
		}
	}

	private void exploreParallelStructure(String componentInstanceName,
			String providedServiceName, ParallelStructureType parallelStructure) {
		for (int i = 0; i < parallelStructure.getParallelPartArray().length; i++) {
			exploreCallPropagation(componentInstanceName, providedServiceName,
					parallelStructure.getParallelPartArray()[i]);
		}
	}

	private void exploreRetryStructure(String componentInstanceName,
			String providedServiceName, RetryStructureType retryStructure) {
		exploreCallPropagation(componentInstanceName, providedServiceName,
				retryStructure.getRetryPart());
	}

	private void exploreMultiTryCatchStructure(String componentInstanceName,
			String providedServiceName,
			MultiTryCatchStructureType multiTryCatchStructure) {
		MultiTryCatchStructureType.MultiTryCatchPart[] oMultiTryCatchParts = multiTryCatchStructure
		.getMultiTryCatchPartArray();
		for (int i = 0; i < oMultiTryCatchParts.length; i++) {
			exploreCallPropagation(componentInstanceName, providedServiceName,
					oMultiTryCatchParts[i]);
		}
	}

	/**
	 * Pairs a component instance name with a provided service name and converts to and from
	 * 'instance.service', the string form stored in all the collections.
	 */
	private class FullProvidedService {
		public static final String RM_DOT = ".";

		private String m_strComponentInstanceName;

		private String m_strProvidedServiceName;

		public FullProvidedService(String fullProvidedServiceName) {
			// StringUtils.split treats '.' as a separator and drops empty tokens: 'inst.svc' gives
			// ['inst', 'svc'].
			String[] strTemps = StringUtils.split(fullProvidedServiceName,
					RM_DOT);
			m_strComponentInstanceName = strTemps[0];
			m_strProvidedServiceName = strTemps[1];
		}

		public FullProvidedService(String componentInstanceName,
				String providedServiceName) {
			m_strComponentInstanceName = componentInstanceName;
			m_strProvidedServiceName = providedServiceName;
		}

		public String getComponentInstanceName() {
			return m_strComponentInstanceName;
		}

		public String getProvidedServiceName() {
			return m_strProvidedServiceName;
		}

		@Override
		public String toString() {
			// Produces the same format that the one-argument constructor parses.
			return m_strComponentInstanceName + "." + m_strProvidedServiceName;
		}
	}
}
