package jp.ac.talvinor.input;

import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jp.ac.talvinor.BranchingStructureType;
import jp.ac.talvinor.CallPropagationType;
import jp.ac.talvinor.CallingActivityType;
import jp.ac.talvinor.ComponentConnectorType;
import jp.ac.talvinor.ComponentInstanceType;
import jp.ac.talvinor.ComponentType;
import jp.ac.talvinor.FailureModelType;
import jp.ac.talvinor.FailureTypeType;
import jp.ac.talvinor.HandledFailuresType;
import jp.ac.talvinor.InternalActivityType;
import jp.ac.talvinor.LoopingStructureType;
import jp.ac.talvinor.MVPStructureType;
import jp.ac.talvinor.MultiTryCatchStructureType;
import jp.ac.talvinor.ParallelStructureType;
import jp.ac.talvinor.RetryStructureType;
import jp.ac.talvinor.ServiceImplementationType;
import jp.ac.talvinor.ServiceType;
import jp.ac.talvinor.SystemArchitectureType;
import jp.ac.talvinor.UsageProfilePartType;
import jp.ac.talvinor.UsageProfileType;
import jp.ac.talvinor.UserInterfaceType;
import jp.ac.talvinor.message.RMPIMessageResource;
import jp.ac.talvinor.message.RMPInputModelException;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Manager for the RMP input model.
 */
public class RMPInputModelManager {

	public static final Set<String> RMP_F0_AS_SET = new HashSet<String>();

	/** F0 (no failure) type */
	private static final String RMP_F0 = "F0";

	/** ALL type (i. e., all stopping failures) */
	private static final String RMP_ALL = "ALL";

	/** NONE type (i. e., no stopping failure) */
	private static final String RMP_NONE = "NONE";

	/** Semicolon plus space */
	private static final String RMP_SEMICOLON = "; ";

	/** Dot */
	private static final String RMP_DOT = ".";

	/** Comma */
	private static final String RMP_COMMA = ",";

	/** Namespace declaration for XPath expressions */
	private static final String RMP_NAMESPACE_DECLARATION = "declare namespace tns='talvinor.ac.jp';";

	// Singleton instance
	private static RMPInputModelManager m_oManager;

	// Flag indicating whether duplicated internal activity names need to be verified
	private boolean m_isVerifyingDuplicatedIANames = false;

	// Input model filename
	private String m_strInputModelFilename;

	// XmlObject generated for the input model
	private XmlObject m_oXmlObject;

	// List of errors occurred during the validation of the model
	private List<XmlError> m_oXMLErrors;

	// Set of all propagating error types
	private Set<String> m_oPropagatingFailureTypes;

	// Set of all stopping error types
	private Set<String> m_oStoppingFailureTypes;

	// All subsets of all propagating failure types (AIOS)
	private Set<Set<String>> m_oAIOS;

	// Application specific failure spectrum set: one singleton set for each stopping failure type.
	private Set<Set<String>> m_oAFS;

	private RMPInputModelManager() {
	}

	/**
	 * Returns a reference to the only instance of the input model manager, which is created if it does not already
	 * exist.
	 * @return unique instance of the input model manager
	 */
	public static synchronized RMPInputModelManager getInstance() {
		if (m_oManager == null) {
			// The instance is created lazily. getInstance is synchronized, so concurrent first
			// calls share one instance.
			m_oManager = new RMPInputModelManager();
		}

		return m_oManager;
	}

	/**
	 * Returns the XML line number associated with an {@link XmlObject}.
	 * @param oXmlObject an XmlObject
	 * @return the XML line number associated with the given XmlObject
	 */
	private XmlLineNumber getXMLLineNumber(XmlObject oXmlObject) {
		// Line numbers are stored as bookmarks on the parsed document. If the element itself has
		// none, the nearest preceding bookmark is used.
		XmlCursor oCursor = oXmlObject.newCursor();
		XmlLineNumber oXmlLineNumber = (XmlLineNumber)oCursor.getBookmark(XmlLineNumber.class);
		if (oXmlLineNumber == null) {
			oXmlLineNumber = (XmlLineNumber)oCursor.toPrevBookmark(XmlLineNumber.class);
		}
		oCursor.dispose();
		return oXmlLineNumber;
	}

	/**
	 * Initializes the manager by checking the input model file and validating its content according to the RMP input
	 * model schema.
	 * @throws RMPInputModelException when the input model file does not exist or an error occurred during the
	 *        initialization
	 */
	private void initialize() throws RMPInputModelException {
		File oFile = new File(m_strInputModelFilename);
		// The error list is created before the existence check, so each load, even one that fails,
		// starts from an empty list.
		m_oXMLErrors = new ArrayList<XmlError>();

		if (!oFile.exists()) {
			throw new RMPInputModelException(RMPIMessageResource.IMM_NON_EXISTING_INPUT_MODEL_FILE, m_strInputModelFilename, false);
		}

		try {
			XmlOptions oXMLOptions = new XmlOptions();
			// Loading line numbers stores bookmarks in the document, and getXMLLineNumber reads
			// them for the line numbers in error messages.
			oXMLOptions.setLoadLineNumbers(XmlOptions.LOAD_LINE_NUMBERS);
			m_oXmlObject = XmlObject.Factory.parse(oFile, oXMLOptions);
			validate();
		} catch (XmlException oXmlException) {
			throw new RMPInputModelException(RMPIMessageResource.IMM_UNEXPECTED_EXCEPTION, oXmlException, false);
		} catch (IOException oIOException) {
			throw new RMPInputModelException(RMPIMessageResource.IMM_UNEXPECTED_EXCEPTION, oIOException, false);
		}
	}

	/**
	 * Validates the content of the previously parsed input model file according to the RMP input model schema.
	 * @throws RMPInputModelException when the input model file does not conform to the RMP input model schema
	 */
	private void validate() throws RMPInputModelException {
		XmlOptions oValidateOptions = new XmlOptions();
		oValidateOptions.setLoadLineNumbers(XmlOptions.LOAD_LINE_NUMBERS);
		// Schema errors are collected into the list returned by getXMLErrors.
		oValidateOptions.setErrorListener(m_oXMLErrors);
		boolean isValid = m_oXmlObject.validate(oValidateOptions);

		if (!isValid) {
			// A document that fails schema validation is dropped before the additional checks,
			// which assume a schema-valid structure.
			m_oXmlObject = null;
			throw new RMPInputModelException(RMPIMessageResource.IMM_INVALID_INPUT_MODEL, false);
		}

		// Additional verifications in the input model
		verifyFailureTypes();
		// This runs after verifyFailureTypes. That method fills the propagating and stopping sets
		// which the handled-failure checks read. If the order were swapped, those sets would be
		// null or left over from the previous model.
		verifyServices();
		// Component checks also depend on the failure type sets, through verifyIA,
		// verifyMultiTryCatchStructure, verifyRetryStructure and verifyMVPStructure.
		verifyComponents();
		// Components are checked first. This ensures every instance's component and every
		// connector's required and provided service can be resolved.
		verifySystemArchitecture();
		// User interfaces are checked after the architecture because each one must name a declared
		// component instance and one of its provided services.
		verifyUserInterfaces();
		// This must run last. It walks from each user interface through connectors into service
		// implementations, and relies on every earlier check to make those lookups non-null.
		verifyUsageProfile();
	}

	/**
	 * Verifies that the service implementations of a component correspond to its provided services. Moreover, it also
	 * verifies whether the services of all service implementations correspond to the required services declared for the
	 * same component.
	 */
	private void verifyServiceImplementations(ComponentType component, List<String> providedServiceNames, List<String> requiredServiceNames) throws RMPInputModelException {
		String strComponentName = component.getName();
		ServiceImplementationType[] oSIs = component.getServiceImplementationArray();
		List<String> oListOfSINames = new ArrayList<String>();
		List<String> oListOfCalledServiceNames = new ArrayList<String>();

		for (ServiceImplementationType oSI : oSIs) {
			String strForService = oSI.getForService();

			// One implementation per provided service is allowed. The second one naming the same
			// service raises 17.
			if (oListOfSINames.contains(strForService)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_SERVICE_IMPLEMENTATION_IN_COMPONENT, strForService, strComponentName, false);
			} else {
				if (!providedServiceNames.contains(strForService)) {
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_FOR_PROVIDED_SERVICE_IMPLEMENTATION_IN_COMPONENT, strForService, strComponentName, false);
				}
				// Calls are gathered across all implementations of the component. A required
				// service counts as used if any one implementation calls it.
				oListOfCalledServiceNames.addAll(verifyServiceImplementation(oSI, strComponentName, requiredServiceNames));
				oListOfSINames.add(strForService);
			}
		}

		// Verifies that all service implementations have been found
		for (String strProvidedServiceName : providedServiceNames) {
			// Every provided service needs an implementation. Later lookups through
			// getServiceImplementation rely on this.
			if (!oListOfSINames.contains(strProvidedServiceName)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_MISSING_SERVICE_IMPLEMENTATION_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
			}
		}

		// Verifies whether all required services have been found
		for (String strRequiredServiceName : requiredServiceNames) {
			// A required service that no implementation calls is rejected.
			if (!oListOfCalledServiceNames.contains(strRequiredServiceName)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_REDUNDANT_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
			}
		}
	}

	/**
	 * Verifies that a service implementation conforms to the CallPropagation structures. Moreover, it verifies whether
	 * the services of all calling activities correspond to the required services declared for the same component.
	 * @param serviceImplementation a service implementation
	 * @param componentName the name of the component in which the service implementation is located (to improve the
	 *        quality of the error message)
	 * @return list containing all the names of the services required by the service implementation
	 * @throws RMPInputModelException when an error occurs during the verification
	 */
	private List<String> verifyServiceImplementation(ServiceImplementationType serviceImplementation, String componentName, List<String> requiredServiceNames) throws RMPInputModelException {
		String strForService = serviceImplementation.getForService();
		List<String> oListOfIANames = new ArrayList<String>();
		List<String> oListOfCalledServiceNames = new ArrayList<String>();
		LinkedList<CallPropagationType> oTODOs = new LinkedList<CallPropagationType>();
		oTODOs.add(serviceImplementation);

		while (!oTODOs.isEmpty()) {
			// The work list is processed front to back, so nested parts are visited after
			// everything queued before them. Every queued node is visited exactly once, because
			// parts are only ever added as children.
			CallPropagationType oTODO = oTODOs.removeFirst();

			// Internal activity
			if (oTODO.isSetInternalActivity()) {
				InternalActivityType oIA = oTODO.getInternalActivity();
				String strIAName = oIA.getName();

				// Names are only compared within one service implementation, since the list is
				// created per call. The same name in two implementations is always accepted, and
				// within one implementation it is accepted only while the flag is off.
				if (m_isVerifyingDuplicatedIANames && oListOfIANames.contains(strIAName)) {
					throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_INTERNAL_ACTIVITY_NAME_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strIAName, strForService, componentName, false);
				}

				// Every internal activity's failure model is verified whether or not the
				// duplicate-name check is on.
				verifyIA(oIA);
				oListOfIANames.add(strIAName);
			} else { // Calling activity
				if (oTODO.isSetCallingActivity()) {
					String strCalledService = oTODO.getCallingActivity().getCalledService();

					// A call may only target a service listed as required by the enclosing
					// component. The connector for it is checked later, in the usage profile walk.
					if (!requiredServiceNames.contains(strCalledService)) {
						throw new RMPInputModelException(RMPIMessageResource.IMM_INVALID_CALLING_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strCalledService, strForService, componentName, false);
					}

					oListOfCalledServiceNames.add(strCalledService);
				} else { // Branching structure
					if (oTODO.isSetBranchingStructure()) {
						BranchingStructureType oBranchingStructure = oTODO.getBranchingStructure();
						// Every if part is queued. The else part is optional and queued only when
						// present.
						oTODOs.addAll(Arrays.asList(oBranchingStructure.getIfPartArray()));

						// Add the else part only if it exists
						if (oBranchingStructure.getElsePart() != null) {
							oTODOs.add(oBranchingStructure.getElsePart());
						}
					} else { // Looping structure
						if (oTODO.isSetLoopingStructure()) {
							oTODOs.add(oTODO.getLoopingStructure().getLoopingPart());
						} else { // Multi-try-catch structure
							if (oTODO.isSetMultiTryCatchStructure()) {
								// The structure's handled failures are verified when it is
								// reached, and its parts are queued for the same walk. The same
								// applies to retry and MVP structures.
								verifyMultiTryCatchStructure(oTODO.getMultiTryCatchStructure());
								oTODOs.addAll(Arrays.asList(oTODO.getMultiTryCatchStructure().getMultiTryCatchPartArray()));
							} else { // Parallel structure
								if (oTODO.isSetParallelStructure()) {
									oTODOs.addAll(Arrays.asList(oTODO.getParallelStructure().getParallelPartArray()));
								} else { // Retry structure
									if (oTODO.isSetRetryStructure()) {
										verifyRetryStructure(oTODO.getRetryStructure());
										oTODOs.add(oTODO.getRetryStructure().getRetryPart());
									} else { // Sequential structure
										if (oTODO.isSetSequentialStructure()) {
											oTODOs.addAll(Arrays.asList(oTODO.getSequentialStructure().getSequentialPartArray()));
										} else { // MVP structure
											if (oTODO.isSetMVPStructure()) {
												verifyMVPStructure(oTODO.getMVPStructure());
												oTODOs.addAll(Arrays.asList(oTODO.getMVPStructure().getMVPPartArray()));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// The same service appears once per calling activity, so repeats are possible. Callers
		// only test membership.
		return oListOfCalledServiceNames;
	}

	/**
	 * Verifies whether the MVP Structure is correctly declared.
	 * @throws RMPInputModelException when an error occurs during the verification.
	 */
	private void verifyMVPStructure(MVPStructureType mvpStructure) throws RMPInputModelException {
		MVPStructureType.MVPPart[] oMVPParts = mvpStructure.getMVPPartArray();
		int iNumberOfMVPParts = oMVPParts.length;
		// The accepted range is ceil((n + 1) / 2) to n. For example, 4 parts give ceil(2.5) = 3,
		// so 3 and 4 are accepted, and 5 parts give ceil(3.0) = 3, so 3 to 5 are accepted. The
		// cast to double keeps the half before ceil. With 0 parts the lower bound is 1 and the
		// upper bound is 0, so every value is rejected.
		int iMinMS = mvpStructure.getMinMajoritySize();
		// Verifies whether minMS is greater than or equal to the ceiling of the division of the number of MVP parts incremented by 1 by 2 and
		// less than or equal to the number of MVP parts.
		if (iMinMS < Math.ceil((double)(iNumberOfMVPParts + 1) / 2) || iMinMS > iNumberOfMVPParts) {
			XmlLineNumber oXMLLineNumber = getXMLLineNumber(mvpStructure);
			throw new RMPInputModelException(RMPIMessageResource.IMM_MVP_STRUCTURE_INVALID_MIN_MAJORITY_SIZE, String.valueOf(iMinMS), String.valueOf(oXMLLineNumber.getLine()), false);
		}

		// Verifies whether the errors of erroneous outputs are valid and are not repeated
		MVPStructureType.ErroneousOutput oErroneousOutput = mvpStructure.getErroneousOutput();
		String strInvolvedFailures = oErroneousOutput.getInvolvedFailures();
		// Verifies whether the erroneous output involves the F0 failure.
		if (RMP_F0.equals(strInvolvedFailures)) {
			XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
			throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, RMP_F0, String.valueOf(oXMLLineNumber.getLine()), false);
		// Verifies each involved failure that it is not the F0 failure, is not a stopping failure, and is a declared propagating failure.
		} else {
			// StringUtils.split drops empty tokens, so "A,,B" yields A and B, and an empty string
			// yields no tokens and an empty set. Tokens are not trimmed, so "A, B" yields " B",
			// which fails the declared-type check.
			String[] oInvolvedFailures = StringUtils.split(strInvolvedFailures, RMP_COMMA);
			// Sets of the failure types of the erroneous outputs.
			Set<String> oSetOfInvolvedFailures = new HashSet<String>();

			// The order of checks decides the code reported. A stopping type raises 39 here before
			// the propagating check could raise 40.
			for (String strInvolvedFailure : oInvolvedFailures) {
				// Verifies whether the outputs failures involves the F0 or a stopping failure type.
				if (RMP_F0.equals(strInvolvedFailure) || m_oStoppingFailureTypes.contains(strInvolvedFailure)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strInvolvedFailure, String.valueOf(oXMLLineNumber.getLine()), false);
				}

				// Verifies whether the outputs failure types are undeclared.
				if (!m_oPropagatingFailureTypes.contains(strInvolvedFailure)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strInvolvedFailure, String.valueOf(oXMLLineNumber.getLine()), false);
				}

				// Verifies whether the failure type of the erroneous outputs is not repeated.
				if (oSetOfInvolvedFailures.contains(strInvolvedFailure)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
					throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strInvolvedFailure, String.valueOf(oXMLLineNumber.getLine()), false);
				}

				oSetOfInvolvedFailures.add(strInvolvedFailure);
			}
		}

		// Verifies whether the errors of signaled failures are valid and are not repeated
		MVPStructureType.SignaledFailure oSignaledFailure = mvpStructure.getSignaledFailure();
		// A signaled failure is a single value and must be a declared stopping type. "ALL" and
		// "NONE" fall through to 40, since verifyFailureTypes never lets them be declared.
		String strSignaledFailure = oSignaledFailure.getInvolvedFailure();
		// Verifies whether the signaled failure involves the F0 or a propagating failure.
		if (RMP_F0.equals(strSignaledFailure) || m_oPropagatingFailureTypes.contains(strSignaledFailure)) {
			XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
			throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
		// Each involved failure must not be the F0 failure and be a declared stopping failure.
		} else {
			// Verifies whether the signaled failure is undeclared.
			if (!m_oStoppingFailureTypes.contains(strSignaledFailure)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
			}
		}

		// Verifies the Agreement of Errors Vector.
		verifyAgreementOfErrorsVector(mvpStructure.getAgreementOfErrorsVector(), iMinMS, iNumberOfMVPParts);

		// Verifies the Error Property Vectors.
		MVPStructureType.ErrorPropertyVector[] oErrorPropertyVectors = mvpStructure.getErrorPropertyVectorArray();

		// Each vector is checked on its own. Repeated output sets are only detected within one
		// vector, not across vectors.
		for (int i = 0; i < oErrorPropertyVectors.length; i++) {
			verifyErrorPropertyVector(oErrorPropertyVectors[i]);
		}
	}

	/**
	 * Verifies the Error Property Vectors.
	 * @param errorPropertyVector the Error Property Vector.
	 * @throws RMPInputModelException
	 */
	private void verifyErrorPropertyVector(MVPStructureType.ErrorPropertyVector errorPropertyVector) throws RMPInputModelException {
		// Set of the set of the error property vector failures.
		Set<Set<String>> oSetOfSetOfOutputFailures = new HashSet<Set<String>>();

		// Verifies each failure set of the Error Property Vectors.
		for (MVPStructureType.ErrorPropertyVector.ForErroneousOutput oForErroneousOutput : errorPropertyVector.getForErroneousOutputArray()) {
			// As with inputs, "F0" on its own is rejected, and each token must be a declared
			// propagating type that is not repeated within the entry.
			String strOutputFailures = oForErroneousOutput.getInvolvedFailures();
			// Verifies whether the output failures set involves the F0 failure.
			if (RMP_F0.equals(strOutputFailures)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, RMP_F0, String.valueOf(oXMLLineNumber.getLine()), false);
			} else {
				// Set of the output failure types.
				Set<String> oSetOfOutputFailures = new HashSet<String>();
				String[] oOutputFailures = StringUtils.split(strOutputFailures, RMP_COMMA);

				// Verifies each output failure type.
				for (String strOutputFailure : oOutputFailures) {
					// Verifies whether the outputs failures involves the F0 or a stopping failure type.
					if (RMP_F0.equals(strOutputFailure) || m_oStoppingFailureTypes.contains(strOutputFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
						throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					}

					// Verifies whether the outputs failure types are undeclared.
					if (!m_oPropagatingFailureTypes.contains(strOutputFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
						throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					}

					if (oSetOfOutputFailures.contains(strOutputFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
						throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					} else {
						oSetOfOutputFailures.add(strOutputFailure);
					}
				}

				// Verifies whether the set of outputs failure types of the Error Property Vectors is not repeated.
				if (oSetOfSetOfOutputFailures.contains(oSetOfOutputFailures)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
					throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPES_SET, String.valueOf(oXMLLineNumber.getLine()), false);
				} else {
					// Entries are stored as sets, so "B,A" after "A,B" in the same vector raises
					// 43.
					oSetOfSetOfOutputFailures.add(oSetOfOutputFailures);
				}
			}
		}
	}

	/**
	 * <p>Verifies the Agreement of Errors Vector.</p>
	 * <p>It verifies whether each declared number of errors is not less than minMS and not greater than the number of
	 * MVP parts, and whether no number of errors is declared twice.</p>
	 * @param agreementOfErrorsVector the Agreement of Errors Vector.
	 * @param minMajoritySize minimum majority size.
	 * @param numberOfMVPParts number of MVP parts.
	 * @throws RMPInputModelException when an error occurs during the verification
	 */
	private void verifyAgreementOfErrorsVector(MVPStructureType.AgreementOfErrorsVector agreementOfErrorsVector, int minMajoritySize, int numberOfMVPParts) throws RMPInputModelException {
		// List of the number of errors.
		List<Integer> oListOfForNumbers = new ArrayList<Integer>();

		// Verifies each number of errors.
		for (MVPStructureType.AgreementOfErrorsVector.ForNumberOfErrors oForNumberOfErrors : agreementOfErrorsVector.getForNumberOfErrorsArray()) {
			// Each number must lie between minMS and the number of parts. For example, 5 parts
			// with minMS 3 allow 3, 4 and 5, each at most once.
			int iForNumberOfErrors = oForNumberOfErrors.getForNumberOfErrors();

			// Verifies whether the number of errors is not greather than the number of MVP Parts
			// or not less than the minimum majority size of MVP parts.
			if (iForNumberOfErrors < minMajoritySize || iForNumberOfErrors > numberOfMVPParts) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForNumberOfErrors);
				throw new RMPInputModelException(RMPIMessageResource.IMM_MVP_STRUCTURE_INVALID_NUMBER_OF_ERRORS_IN_AGREEMENT_OF_ERRORS_VECTOR, String.valueOf(iForNumberOfErrors), String.valueOf(oXMLLineNumber.getLine()), false);
			} else {
				// Verifies whether the number of errors is not the same.
				if (oListOfForNumbers.contains(iForNumberOfErrors)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForNumberOfErrors);
					throw new RMPInputModelException(RMPIMessageResource.IMM_MVP_STRUCTURE_DUPLICATED_ELEMENT_IN_AGREEMENT_OF_ERRORS_VECTOR, String.valueOf(iForNumberOfErrors), String.valueOf(oXMLLineNumber.getLine()), false);
				} else {
					// The integer is boxed, and contains() compares by value, so a repeated number
					// is found.
					oListOfForNumbers.add(iForNumberOfErrors);
				}
			}
		}
	}

	/**
	 * Verifies whether a failure model is correctly declared for an internal activity. Specifically, sets containing
	 * input or output failures must not contain duplicates and must not be repeated, input failures are either F0 alone
	 * or declared propagating failure types, output failures are declared propagating failure types, and signaled
	 * failures are declared stopping failure types. In addition, the total probability adding the probabilities of all
	 * output failure types and signaled failure types must not be greater than 1.
	 */
	private void verifyIA(InternalActivityType oIA) throws RMPInputModelException {
		FailureModelType oFailureModel = oIA.getFailureModel();

		// An internal activity without a failure model has nothing to check and is accepted.
		if (oFailureModel == null) {
			return;
		}

		FailureModelType.Input[] oInputs = oFailureModel.getInputArray();
		Set<Set<String>> oSetOfSetOfInputFailures = new HashSet<Set<String>>();

		for (FailureModelType.Input oInput : oInputs) {
			String strInputFailures = oInput.getInvolvedFailures();
			Set<String> oSetOfInputFailures = new HashSet<String>();

			// The exact value "F0" is accepted only on its own, as the set {F0}. "F0" inside a
			// comma list is rejected by the token check below.
			if (RMP_F0.equals(strInputFailures)) {
				oSetOfInputFailures.add(RMP_F0);
			} else {
				String[] oInputFailures = StringUtils.split(strInputFailures, RMP_COMMA);

				for (String strInputFailure : oInputFailures) {
					// Verifies whether the input failures involves the F0 or a stopping failure type.
					if (RMP_F0.equals(strInputFailure) || m_oStoppingFailureTypes.contains(strInputFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
						throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strInputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					}

					// Verifies whether the input failure types are undeclared.
					if (!m_oPropagatingFailureTypes.contains(strInputFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
						throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strInputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					}

					if (oSetOfInputFailures.contains(strInputFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
						throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strInputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					} else {
						oSetOfInputFailures.add(strInputFailure);
					}
				}
			}

			// Inputs are compared as sets, so "A,B" and "B,A" on two inputs of the same failure
			// model are a repeat.
			if (oSetOfSetOfInputFailures.contains(oSetOfInputFailures)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPES_SET, String.valueOf(oXMLLineNumber.getLine()), false);
			} else {
				oSetOfSetOfInputFailures.add(oSetOfInputFailures);
			}

			// Used for checking that the sum of the probabilities of all output failure types and signaled failure types
			// is not greater than 1.
			double dTotalProbability = 0.0;
			// The probability total starts again for each input. Signaled failures and outputs of
			// the same input add into one sum, and inputs never add to each other.
			FailureModelType.Input.SignaledFailure[] oSignaledFailures = oInput.getSignaledFailureArray();
			Set<String> oSetOfSignaledFailures = new HashSet<String>();

			for (FailureModelType.Input.SignaledFailure oSignaledFailure : oSignaledFailures) {
				String strSignaledFailure = oSignaledFailure.getInvolvedFailure();

				// Verifies whether the signaled failure involves the F0 or a propagating failure.
				if (RMP_F0.equals(strSignaledFailure) || m_oPropagatingFailureTypes.contains(strSignaledFailure)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
				} else {
					// Verifies whether the signaled failure is undeclared.
					if (!m_oStoppingFailureTypes.contains(strSignaledFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
						throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					}

					// Verifies whether the signaled failure is repeated.
					if (oSetOfSignaledFailures.contains(strSignaledFailure)) {
						XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
						throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
					} else {
						oSetOfSignaledFailures.add(strSignaledFailure);
					}
				}

				// The sum is checked after each addition, so the error points at the element that
				// pushed it over 1. For example, a signaled failure of 0.3 followed by outputs of
				// 0.5 and 0.3 reaches 1.1 at the second output, and that output's line is
				// reported. The comparison is strict, with no tolerance.
				dTotalProbability += oSignaledFailure.getProbability();
				// Verifies whether the total probability is greater than 1.
				if (dTotalProbability > 1.0) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
					throw new RMPInputModelException(RMPIMessageResource.IMM_INVALID_INTERNAL_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strInputFailures, String.valueOf(oXMLLineNumber.getLine()), false);
				}
			}

			// Set of the set of the ouput failures.
			Set<Set<String>> oSetOfSetOfOutputFailures = new HashSet<Set<String>>();
			FailureModelType.Input.Output[] oOutputs = oInput.getOutputArray();

			for (FailureModelType.Input.Output oOutput : oOutputs) {
				String strOutputFailures = oOutput.getInvolvedFailures();
				Set<String> oSetOfOutputFailures = new HashSet<String>();

				// Verifies whether the output failures set is the F0 failure.
				if (RMP_F0.equals(strOutputFailures)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, RMP_F0, String.valueOf(oXMLLineNumber.getLine()), false);
				} else {
					String[] oOutputFailures = StringUtils.split(strOutputFailures, RMP_COMMA);
					for (String strOutputFailure : oOutputFailures) {
						// Verifies whether the outputs failures involves the F0 or a stopping failure type.
						if (RMP_F0.equals(strOutputFailure) || m_oStoppingFailureTypes.contains(strOutputFailure)) {
							XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
							throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
						}

						// Verifies whether the outputs failure types are undeclared.
						if (!m_oPropagatingFailureTypes.contains(strOutputFailure)) {
							XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
							throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
						}

						if (oSetOfOutputFailures.contains(strOutputFailure)) {
							XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
							throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
						} else {
							oSetOfOutputFailures.add(strOutputFailure);
						}
					}
				}

				// Verifies whether the set of ouputs failures is not repeated.
				if (oSetOfSetOfOutputFailures.contains(oSetOfOutputFailures)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
					throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPES_SET, String.valueOf(oXMLLineNumber.getLine()), false);
				} else {
					oSetOfSetOfOutputFailures.add(oSetOfOutputFailures);
				}

				// Outputs keep adding to the total the signaled failures started, so the limit of
				// 1 covers both lists together.
				dTotalProbability += oOutput.getProbability();
				// Verifies whether the total probability is greater than 1.
				if (dTotalProbability > 1.0) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
					throw new RMPInputModelException(RMPIMessageResource.IMM_INVALID_INTERNAL_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strInputFailures, String.valueOf(oXMLLineNumber.getLine()), false);
				}
			}
		}
	}

	/**
	 * Verifies whether the failure types sets declared for a multi-try-catch structure are valid. Specifically, sets
	 * containing failures must not contain duplicates and only valid stopping failure types can be handled by a
	 * try-catch part. This is verified for all try-catch parts.
	 */
	private void verifyMultiTryCatchStructure(MultiTryCatchStructureType multiTryCatchStructure) throws RMPInputModelException {
		MultiTryCatchStructureType.MultiTryCatchPart[] oMultiTryCatchParts = multiTryCatchStructure.getMultiTryCatchPartArray();

		// Verifies the set of handled failures of each try-catch part
		for (MultiTryCatchStructureType.MultiTryCatchPart oMultiTryCatchPart : oMultiTryCatchParts) {
			verifyHandledFailures(oMultiTryCatchPart.getHandledFailures());
		}
	}

	/**
	 * Verifies whether the failure types sets declared for a retry structure are valid. Specifically, sets containing
	 * failures must not contain duplicates, and only valid stopping failure types can be handled.
	 */
	private void verifyRetryStructure(RetryStructureType retryStructure) throws RMPInputModelException {
		verifyHandledFailures(retryStructure.getHandledFailures());
	}

	/**
	 * Verifies whether the failure types sets declared for a try-catch structure or retry structure are valid.
	 * Specifically, sets containing failures must not contain duplicates, and only valid non-F0 stopping failure types
	 * can be included.
	 */
	private void verifyHandledFailures(HandledFailuresType handledFailures) throws RMPInputModelException {
		// The element is optional, and its absence is accepted without checks.
		if (handledFailures == null) {
			return;
		}

		String strHandledFailures = handledFailures.getStringValue();

		// "NONE" and "ALL" are accepted only as the whole value. Inside a comma list they are
		// rejected below.
		if (!(RMP_NONE.equals(strHandledFailures) || RMP_ALL.equals(strHandledFailures))) {
			String[] oHandledFailures = StringUtils.split(strHandledFailures, RMP_COMMA);
			List<String> oListOfHandledFailures = new ArrayList<String>();

			// Verifies each handled failure
			for (String strHandledFailure : oHandledFailures) {
				// Reserved names and propagating types raise 39. Anything else that is not a
				// declared stopping type raises 40.
				if (RMP_F0.equals(strHandledFailure) || RMP_ALL.equals(strHandledFailure) || RMP_NONE.equals(strHandledFailure) || m_oPropagatingFailureTypes.contains(strHandledFailure)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(handledFailures);
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strHandledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
				}

				if (!m_oStoppingFailureTypes.contains(strHandledFailure)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(handledFailures);
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strHandledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
				}

				if (oListOfHandledFailures.contains(strHandledFailure)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(handledFailures);
					throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strHandledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
				}

				oListOfHandledFailures.add(strHandledFailure);
			}
		}
	}

	/**
	 * Verifies the instances of all components and their connectors. Specifically, both the component instance and
	 * component connector names must be unique. A component connector must connect declared component instances and
	 * correspond to a required service of its first component instance and to a provided service of its second component
	 * instance. Required services without a corresponding component connector are not considered.
	 */
	private void verifySystemArchitecture() throws RMPInputModelException {
		SystemArchitectureType oSA = getSystemArchitecture();

		// This map contains the component instance names and their corresponding component type names.
		HashMap<String, String> oComponentInstanceInfo = verifyComponentInstances(oSA);

		// Verifies the component connectors (which depends on the information on the component instances: name and its type).
		verifyComponentConnectors(oSA, oComponentInstanceInfo);
	}

	/**
	 * Verifies the usage profile. Specifically, each usage profile part must refer to a declared user interface, the
	 * looping count and branching condition labels of each part are verified, the branching conditions and looping
	 * counts reached through its call propagation structure must correspond to declared labels, and the probabilities
	 * of all usage profile parts must total to 1.
	 */
	private void verifyUsageProfile() throws RMPInputModelException {
		UsageProfileType oUsageProfile = getUsageProfile();
		UsageProfilePartType[] oUsageProfileParts = oUsageProfile.getUsageProfilePartArray();
		// The total may differ from 1 by at most 1e-9, to absorb rounding in the sum. For example,
		// 0.9999999995 passes and 0.999 fails.
		double dEpsilon = 0.000000001;
		double dTotalProbability = 0.0;

		// Each part is fully checked before the total is compared. A bad label or a recursive call
		// is therefore reported ahead of a wrong probability sum.
		for (UsageProfilePartType oUsageProfilePart : oUsageProfileParts) {
			String strUPForUIName = oUsageProfilePart.getForUserInterface();
			UserInterfaceType oUserInterface = getUserInterfaceByName(strUPForUIName);
			// This check must come before the per-part checks below, because
			// verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls looks up the same user
			// interface and dereferences it.
			if (oUserInterface == null) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oUsageProfilePart);
				throw new RMPInputModelException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_REFERRING_TO_NON_EXISTING_USER_INTERFACE, strUPForUIName, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			// Summation of the probability values.
			dTotalProbability += oUsageProfilePart.getProbability();

			// Verifies the averages and probability distributions of looping counts.
			verifyLCAveragesAndLCProbabilityDistributions(oUsageProfilePart);

			// Verifies the probabilities.
			verifyProbabilities(oUsageProfilePart);

			// Verifies the branching conditions and looping counts in the call propagation structure of a user interface.
			verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(oUsageProfilePart);
		}

		// Verifies whether the sum of the usage profile part probabilities is approximately 1.
		if (dTotalProbability < 1.0 - dEpsilon || dTotalProbability > 1.0 + dEpsilon) {
			XmlLineNumber oXMLLineNumber = getXMLLineNumber(oUsageProfile);
			throw new RMPInputModelException(RMPIMessageResource.IMM_INVALID_USAGE_PROFILE, String.valueOf(oXMLLineNumber.getLine()), false);
		}
	}

	/**
	 * Verifies the branching conditions and looping counts in the call propagation structure of a user interface,
	 * including performing a check for recursive calls.
	 * @param usageProfilePart the usage profile part of the user interface
	 */
	private void verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(UsageProfilePartType usageProfilePart) throws RMPInputModelException {
		// This is non-null because verifyUsageProfile already rejected parts naming an undeclared
		// user interface.
		UserInterfaceType oUserInterface = getUserInterfaceByName(usageProfilePart.getForUserInterface());
		String strUIComponentInstanceName = oUserInterface.getFromService().getFromComponentInstance();
		String strUIProvidedServiceName = oUserInterface.getFromService().getFromProvidedService();
		List<String> oTrackedFullProvidedServices = new ArrayList<String>();

		verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(usageProfilePart, strUIComponentInstanceName, strUIProvidedServiceName, oTrackedFullProvidedServices);
	}

	/**
	 * Verifies the branching conditions and looping counts in a call propagation structure of a provided service,
	 * including performing a check for recursive calls.
	 * @param usageProfilePart the usage profile part of the user interface
	 * @param componentInstanceName the component instance name of the provided service
	 * @param providedServiceName a provided service name
	 * @param trackedFullProvidedServices list of tracked full provided services names (component instance name +
	 *        provided service name including a dot separator)
	 */
	private void verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(UsageProfilePartType usageProfilePart, String componentInstanceName, String providedServiceName, List<String> trackedFullProvidedServices) throws RMPInputModelException {
		// A recursive call is detected when a full provided service is reached back
		String strFullProvidedServiceName = componentInstanceName + RMP_DOT + providedServiceName;
		// The list holds only the services on the current call path, not every service visited so
		// far. A provided service is flagged only when it calls back into itself through the
		// chain, such as A.s calling B.t, which calls A.s again.
		if (trackedFullProvidedServices.contains(strFullProvidedServiceName)) {
			throw new RMPInputModelException(RMPIMessageResource.IMM_USER_INTERFACE_CONTAINING_RECURSIVE_CALLS, usageProfilePart.getForUserInterface(), providedServiceName, componentInstanceName, false);
		}
		// The service is pushed onto the path before its implementation is explored, so a call
		// back to it from anywhere below is caught.
		trackedFullProvidedServices.add(strFullProvidedServiceName);
		// The instance exists here because user interfaces and connectors, which supply these
		// names, were checked against the declared instances earlier in validate().
		ComponentInstanceType oComponentInstance = getComponentInstance(componentInstanceName);
		String strComponentName = oComponentInstance.getForComponent();
		// This is non-null because verifyServiceImplementations already required an implementation
		// for every provided service, and the connector check required the service to be provided
		// by this instance's component.
		ServiceImplementationType oServiceImplementation = getServiceImplementation(strComponentName, providedServiceName);
		verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oServiceImplementation, trackedFullProvidedServices);
		// The service is popped again on the way out. Two sibling branches that both call the same
		// service therefore count as shared use and are not reported as recursion. Without this
		// removal, a second, non-recursive call would raise 32.
		trackedFullProvidedServices.remove(strFullProvidedServiceName);
	}

	/**
	 * Verifies the branching conditions and looping counts in a call propagation structure of a provided service.
	 * @param usageProfilePart the usage profile part of the user interface
	 * @param componentInstanceName the component instance name of the provided service
	 * @param callPropagation a call propagation structure of a provided service
	 * @param trackedFullProvidedServices list of tracked full provided services names (component instance name +
	 *        provided service name including a dot separator)
	 */
	private void verifyBranchingConditionsAndLoopingCounts(UsageProfilePartType usageProfilePart, String componentInstanceName, CallPropagationType callPropagation, List<String> trackedFullProvidedServices) throws RMPInputModelException {
		// Branching structure
		if (callPropagation.isSetBranchingStructure()) {
			BranchingStructureType oBranchingStructure = callPropagation.getBranchingStructure();
			BranchingStructureType.IfPart[] oIfParts = oBranchingStructure.getIfPartArray();
			double dProbabilityOfAllIfBranches = 0.0;
			String strConditionLabels = "";

			for (BranchingStructureType.IfPart oIfPart : oIfParts) {
				// Explore the sub-structure
				verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oIfPart, trackedFullProvidedServices);
				// Verify that the branching condition label is declared
				String strConditionLabel = oIfPart.getBranchingCondition();
				// The label is looked up in the current usage profile part. The same service
				// reached from two user interfaces is checked against each interface's own labels.
				UsageProfilePartType.BCProbability oUsageProfilePartBCProbability = getUsageProfilePartBCProbability(usageProfilePart, strConditionLabel);
				if (oUsageProfilePartBCProbability == null) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(usageProfilePart);
					throw new RMPInputModelException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_MISSING_BRANCHING_CONDITION_PROBABILITY, strConditionLabel, String.valueOf(oXMLLineNumber.getLine()), false);
				}
				// Only the if parts directly under this structure are summed. Nested branching
				// structures are summed separately when their own recursion reaches them.
				dProbabilityOfAllIfBranches += oUsageProfilePartBCProbability.getValue();

				// This information is used to report all conditions that lead to an invalid probability
				// value (probability if branches > 1.0) if this is the case after exploring all if parts
				if (StringUtils.isEmpty(strConditionLabels)) {
					// The labels are joined with "; " for the message, for example "c1; c2; c3".
					strConditionLabels += strConditionLabel;
				} else {
					strConditionLabels += RMP_SEMICOLON;
					strConditionLabels += strConditionLabel;
				}
			}

			// Verify the sum of probabilities of all if-branches that directly succeed the branching structure (do not belong to sub-structures)
			if (dProbabilityOfAllIfBranches > 1.0) {
				// The comparison is strict, with no tolerance. Whatever the if branches leave
				// below 1 is not checked against the else part.
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(usageProfilePart);
				throw new RMPInputModelException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_INVALID_BRANCHING_CONDITION_PROBABILITIES, strConditionLabels, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			// Explore the else part only if it exists
			if (oBranchingStructure.getElsePart() != null) {
				verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oBranchingStructure.getElsePart(), trackedFullProvidedServices);
			}
		} else {
			// Looping structure
			if (callPropagation.isSetLoopingStructure()) {
				LoopingStructureType oLoopingStructure = callPropagation.getLoopingStructure();
				// A loop count label is accepted if it names either an average or a probability
				// distribution in this part.
				String strLoopCount = oLoopingStructure.getLoopCount();
				// Verifies if the label is declared as an average or a probability distribution
				if (getUsageProfilePartLCAverage(usageProfilePart, strLoopCount) == null && getUsageProfilePartLCProbabilityDistribution(usageProfilePart, strLoopCount) == null) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(usageProfilePart);
					throw new RMPInputModelException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_MISSING_LOOP_COUNT_LABEL, strLoopCount, String.valueOf(oXMLLineNumber.getLine()), false);
				}

				// Explore the sub-structure
				verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oLoopingStructure.getLoopingPart(), trackedFullProvidedServices);
			} else {
				// Parallel structure
				if (callPropagation.isSetParallelStructure()) {
					ParallelStructureType oParallelStructure = callPropagation.getParallelStructure();
					CallPropagationType[] oParallelParts = oParallelStructure.getParallelPartArray();

					for (CallPropagationType oParallelPart : oParallelParts) {
						verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oParallelPart, trackedFullProvidedServices);
					}
				} else {
					// Retry structure
					if (callPropagation.isSetRetryStructure()) {
						RetryStructureType oRetryStructure = callPropagation.getRetryStructure();
						verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oRetryStructure.getRetryPart(), trackedFullProvidedServices);
					} else {
						// Multi-Try-Catch structure
						if (callPropagation.isSetMultiTryCatchStructure()) {
							MultiTryCatchStructureType oMultiTryCatchStructure = callPropagation.getMultiTryCatchStructure();
							CallPropagationType[] oMultiTryCatchParts = oMultiTryCatchStructure.getMultiTryCatchPartArray();

							for (CallPropagationType oMultiTryCatchPart : oMultiTryCatchParts) {
								verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oMultiTryCatchPart, trackedFullProvidedServices);
							}
						} else {
							// Calling activity
							if (callPropagation.isSetCallingActivity()) {
								CallingActivityType oCallingActivity = callPropagation.getCallingActivity();
								String calledServiceName = oCallingActivity.getCalledService();
								// The connector is found by the calling instance and the required
								// service name. Its from side names the instance and provided
								// service that the call actually reaches.
								ComponentConnectorType oComponentConnector = getComponentConnectorFor(componentInstanceName, calledServiceName);

								// The called service must be connected to a provided service
								if (oComponentConnector == null) {
									throw new RMPInputModelException(RMPIMessageResource.IMM_USER_INTERFACE_MISSING_COMPONENT_CONNECTOR, componentInstanceName + RMP_DOT + calledServiceName, usageProfilePart.getForUserInterface(), false);
								} else {
									// The walk continues into the called service's implementation
									// through the recursion-checking method, so every hop is added
									// to the call path.
									String strFromComponentInstance = oComponentConnector.getFromService().getFromComponentInstance();
									String strFromProvidedServiceName = oComponentConnector.getFromService().getFromProvidedService();

									// Verifies the branching conditions and looping counts in a call propagation structure of a
									// calling activity, including performing a check for recursive calls
									verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(usageProfilePart, strFromComponentInstance, strFromProvidedServiceName, trackedFullProvidedServices);
								}
							} else {
								// Sequential structure
								if (callPropagation.isSetSequentialStructure()) {
									CallPropagationType[] oSequentialParts = callPropagation.getSequentialStructure().getSequentialPartArray();

									for (CallPropagationType oSequentialPart : oSequentialParts) {
										verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oSequentialPart, trackedFullProvidedServices);
									}
								} else {
									// MVP structure
									if (callPropagation.isSetMVPStructure()) {
										for (CallPropagationType oMVPPart : callPropagation.getMVPStructure().getMVPPartArray()) {
											verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oMVPPart, trackedFullProvidedServices);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Verifies the instances of all components declared in a system architecture. Specifically, the name of a component
	 * instance must be unique and associated to a declared component.
	 * @return map that contains the component instance names and their corresponding component type names
	 */
	private HashMap<String, String> verifyComponentInstances(SystemArchitectureType systemArchitecture) throws RMPInputModelException {
		HashMap<String, String> oListOfComponentInstanceInfo = new HashMap<String, String>();
		ComponentInstanceType[] oComponentInstances = systemArchitecture.getComponentInstanceArray();

		// Verifies each component instance
		for (ComponentInstanceType oComponentInstance : oComponentInstances) {
			String strComponentInstanceName = oComponentInstance.getName();
			// Instance names must be unique across the architecture. The returned map relies on
			// this, since a later put would overwrite an earlier one.
			if (oListOfComponentInstanceInfo.containsKey(strComponentInstanceName)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentInstance);
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()), false);
			}
			String strComponentName = oComponentInstance.getForComponent();
			// Only the component name is checked here. Its services are checked through the
			// connectors.
			ComponentType oComponent = getComponentByName(strComponentName);
			if (oComponent == null) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentInstance);
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_COMPONENT_IN_SYSTEM_ARCHITECTURE, strComponentInstanceName, strComponentName, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			// Adds the component instance and its component type name as component instance information
			oListOfComponentInstanceInfo.put(strComponentInstanceName, strComponentName);
		}

		return oListOfComponentInstanceInfo;
	}

	/**
	 * Verifies the connectors of all components declared in a system architecture. Specifically, a component connector
	 * must connect declared component instances and correspond to a required service of its first component instance
	 * and to a provided service of its second component instance.
	 */
	private void verifyComponentConnectors(SystemArchitectureType systemArchitecture, HashMap<String, String> componentInstanceInfo) throws RMPInputModelException {
		List<String> oListOfComponentConnectorNames = new ArrayList<String>();
		ComponentConnectorType[] oComponentConnectors = systemArchitecture.getComponentConnectorArray();

		// Verifies each component connector
		for (ComponentConnectorType oComponentConnector : oComponentConnectors) {
			String strForComponentInstanceName = oComponentConnector.getForService().getForComponentInstance();
			String strForRequiredServiceName = oComponentConnector.getForService().getForRequiredService();
			// The key is instance name, dot, required service name. Each required service of an
			// instance may be bound by at most one connector.
			String strComponentConnectorName = strForComponentInstanceName + RMP_DOT + strForRequiredServiceName;

			if (oListOfComponentConnectorNames.contains(strComponentConnectorName)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strForRequiredServiceName, strForComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			if (!componentInstanceInfo.containsKey(strForComponentInstanceName)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strForComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			String strComponentName1 = componentInstanceInfo.get(strForComponentInstanceName);
			// The required service is looked up in the component of the instance, not in the
			// instance itself, which is why the map from instance to component is needed.
			if (getRequiredService(strComponentName1, strForRequiredServiceName) == null) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_EXISTING_REQUIRED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strForRequiredServiceName, strForComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			String strFromComponentInstanceName = oComponentConnector.getFromService().getFromComponentInstance();
			if (!componentInstanceInfo.containsKey(strFromComponentInstanceName)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strFromComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			String strFromProvidedServiceName = oComponentConnector.getFromService().getFromProvidedService();
			String strComponentName2 = componentInstanceInfo.get(strFromComponentInstanceName);
			// The target must be a provided service of the from instance's component. Later usage
			// profile walks rely on this to find an implementation.
			if (getProvidedService(strComponentName2, strFromProvidedServiceName) == null) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_EXISTING_PROVIDED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strFromProvidedServiceName, strFromComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			// Adds the component connector as component connector information
			oListOfComponentConnectorNames.add(strComponentConnectorName);
		}
	}

	/**
	 * Verifies the looping count average and looping count probabilities of a user interface. Specifically, all labels
	 * of looping count averages and looping count probabilities must be unique. The looping count probability values
	 * for each label must total to 1.
	 */
	private void verifyLCAveragesAndLCProbabilityDistributions(UsageProfilePartType usageProfilePart) throws RMPInputModelException {
		List<String> oListOfLCLabels = new ArrayList<String>();
		UsageProfilePartType.LCAverage[] oLCAverages = usageProfilePart.getLCAverageArray();

		// Verifies each looping count average
		for (UsageProfilePartType.LCAverage oLCAverage : oLCAverages) {
			String strLCAverageLabel = oLCAverage.getLabel();
			// Averages and distributions share one label space. A distribution reusing an
			// average's label raises 9.
			if (oListOfLCLabels.contains(strLCAverageLabel)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oLCAverage);
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_LOOP_COUNT_LABEL_IN_USAGE_PROFILE_PART, strLCAverageLabel, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			oListOfLCLabels.add(strLCAverageLabel);
		}

		UsageProfilePartType.LCProbabilityDistribution[] oLCProbDistributions = usageProfilePart.getLCProbabilityDistributionArray();

		// Verifies each looping count probability distribution
		for (UsageProfilePartType.LCProbabilityDistribution oLCProbabilityDistribution : oLCProbDistributions) {
			String strLCPDLabel = oLCProbabilityDistribution.getLabel();
			if (oListOfLCLabels.contains(strLCPDLabel)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oLCProbabilityDistribution);
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_LOOP_COUNT_LABEL_IN_USAGE_PROFILE_PART, strLCPDLabel, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			double dEpsilon = 0.000000001;
			// The values of one distribution must sum to 1 within 1e-9. For example, 0.25, 0.25
			// and 0.5 pass, and 0.3 and 0.3 fail with 9.2.
			double dTotalProbability = 0.0;
			// Loop count values must be distinct within one distribution, and a repeated value
			// raises 9.1.
			List<Integer> oListOfForLCValues = new ArrayList<Integer>();
			UsageProfilePartType.LCProbabilityDistribution.ForLCValue[] oForLCValues = oLCProbabilityDistribution.getForLCValueArray();

			// Verifies each looping count distribution element
			for (UsageProfilePartType.LCProbabilityDistribution.ForLCValue oForLCValue : oForLCValues) {
				int iForLCValue = oForLCValue.getForLCValue();
				if (oListOfForLCValues.contains(iForLCValue)) {
					XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForLCValue);
					throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_LOOP_COUNT_VALUE_IN_USAGE_PROFILE_PART, String.valueOf(iForLCValue), String.valueOf(oXMLLineNumber.getLine()), false);
				}
				oListOfForLCValues.add(iForLCValue);
				dTotalProbability += oForLCValue.getProbability();
			}

			// Verifies whether the sum of the probabilities of all looping count values is equal to 1.0.
			if (dTotalProbability < 1.0 - dEpsilon || dTotalProbability > 1.0 + dEpsilon) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oLCProbabilityDistribution);
				throw new RMPInputModelException(RMPIMessageResource.IMM_INVALID_LOOP_COUNT_PROBABILITY_DISTRIBUTION_IN_USAGE_PROFILE_PART, strLCPDLabel, String.valueOf(oXMLLineNumber.getLine()), false);
			}

			// The label is recorded only after its distribution passes, so a failing distribution
			// never affects later duplicate checks.
			oListOfLCLabels.add(strLCPDLabel);
		}
	}

	/**
	 * Verifies the probabilities of a user interface. Specifically, all labels of branching condition probabilities
	 * must be unique.
	 */
	private void verifyProbabilities(UsageProfilePartType usageProfilePart) throws RMPInputModelException {
		List<String> oListOfBCProbabilityLabels = new ArrayList<String>();
		UsageProfilePartType.BCProbability[] oBCProbabilities = usageProfilePart.getBCProbabilityArray();

		// Verifies each probability
		for (UsageProfilePartType.BCProbability oBCProbability : oBCProbabilities) {
			String strBCProbabilityLabel = oBCProbability.getLabel();

			if (oListOfBCProbabilityLabels.contains(strBCProbabilityLabel)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oBCProbability);
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_PROBABILITY_IN_USAGE_PROFILE_PART, strBCProbabilityLabel, String.valueOf(oXMLLineNumber.getLine()), false);
			} else {
				oListOfBCProbabilityLabels.add(strBCProbabilityLabel);
			}
		}
	}

	/**
	 * Verifies the declared services. Specifically, the name of a service must be unique and the set of failures
	 * signaled by a service must not contain any duplicates and only valid stopping failure types can be specified.
	 */
	private void verifyServices() throws RMPInputModelException {
		ServiceType[] oServices = getServices();
		// List of names of the verified services.
		List<String> oListOfServiceNames = new ArrayList<String>();

		for (ServiceType oService : oServices) {
			String strServiceName = oService.getName();

			if (oListOfServiceNames.contains(strServiceName)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_SERVICE, strServiceName, false);
			} else {
				// Verifies the failure types signaled by a service.
				verifyHandledFailures(oService.getSignaledFailures());
				oListOfServiceNames.add(strServiceName);
			}
		}
	}

	/**
	 * Verifies the declared components. Specifically, the name of a component must be unique and the names of required
	 * services must be unique. For each service specified in a requiredService entry, the corresponding service
	 * implementation must specify all of the required services that it calls.
	 */
	private void verifyComponents() throws RMPInputModelException {
		ComponentType[] oComponents = getComponents();
		// List of component names.
		List<String> oListOfComponents = new ArrayList<String>();

		// The required and provided lists are built first because verifyServiceImplementations
		// checks every implementation against both.
		for (ComponentType oComponent : oComponents) {
			String strComponentName = oComponent.getName();
			if (oListOfComponents.contains(strComponentName)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_COMPONENT, strComponentName, false);
			} else {
				// Required service names of the component.
				List<String> oRequiredServiceNames = verifyRequiredServices(oComponent);
				// Provided service names of the component.
				List<String> oProvidedServiceNames = verifyProvidedServices(oComponent);
				// Verifies the service implementations of the component.
				verifyServiceImplementations(oComponent, oProvidedServiceNames, oRequiredServiceNames);
				oListOfComponents.add(strComponentName);
			}
		}
	}

	/**
	 * Verifies the required services associated to a component. It verifies whether the required service is not
	 * repeated and is a declared service.
	 * @param component the component to be verified.
	 * @return a list containing the names of the required services.
	 * @throws RMPInputModelException when an error occurs during the verification.
	 */
	private List<String> verifyRequiredServices(ComponentType component) throws RMPInputModelException {
		String strComponentName = component.getName();
		// The required services of the component to be verified.
		ComponentType.RequiredService[] oRequiredServices = component.getRequiredServiceArray();
		// List of names of the required services.
		List<String> oListOfRequiredServiceNames = new ArrayList<String>();

		for (ComponentType.RequiredService requiredService : oRequiredServices) {
			// The required service name is read from the fromService attribute, while provided
			// services use forService.
			String strRequiredServiceName = requiredService.getFromService();

			// Verifies whether the required service is not repeated.
			if (oListOfRequiredServiceNames.contains(strRequiredServiceName)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
			// Verifies whether the required service is declared.
			} else {
				ServiceType oService = getServiceByName(strRequiredServiceName);
				if (oService == null) {
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
				}
				oListOfRequiredServiceNames.add(strRequiredServiceName);
			}
		}

		return oListOfRequiredServiceNames;
	}

	/**
	 * Verifies the provided services associated to a component. If verifies whether the provided service is not
	 * repeated and is a declared service.
	 * @param component the component to be verified.
	 * @return the list containing the names of the provided services.
	 * @throws RMPInputModelException when an error occurs during the verification.
	 */
	private List<String> verifyProvidedServices(ComponentType component) throws RMPInputModelException {
		String strComponentName = component.getName();
		// The provided services of the component to be verified.
		ComponentType.ProvidedService[] oProvidedServices = component.getProvidedServiceArray();
		// List of names of the provided services.
		List<String> oListOfProvidedServiceNames = new ArrayList<String>();

		for (ComponentType.ProvidedService providedService : oProvidedServices) {
			String strProvidedServiceName = providedService.getForService();

			// Verifies whether the provided service is not repeated.
			if (oListOfProvidedServiceNames.contains(strProvidedServiceName)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_PROVIDED_SERVICE_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
			// Verifies whether the provided service is declared.
			} else {
				ServiceType oService = getServiceByName(strProvidedServiceName);
				if (oService == null) {
					throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_DECLARED_PROVIDED_SERVICE_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
				}
				oListOfProvidedServiceNames.add(strProvidedServiceName);
			}
		}

		return oListOfProvidedServiceNames;
	}

	/**
	 * Verifies the user interfaces declared in the system architecture. Specifically, the name of a user interface must
	 * be unique and correspond to a valid component instance and one of its provided services.
	 */
	private void verifyUserInterfaces() throws RMPInputModelException {
		UserInterfaceType[] oUserInterfaces = getUserInterfaces();
		List<String> oListOfUserInterfaceNames = new ArrayList<String>();

		for (UserInterfaceType oUserInterface : oUserInterfaces) {
			String strUserInterfaceName = oUserInterface.getName();
			if (oListOfUserInterfaceNames.contains(strUserInterfaceName)) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_USER_INTERFACE, strUserInterfaceName, false);
			}
			String strFromComponentInstanceName = oUserInterface.getFromService().getFromComponentInstance();
			ComponentInstanceType oComponentInstance = getComponentInstance(strFromComponentInstanceName);
			if (oComponentInstance == null) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_COMPONENT_INSTANCE, strUserInterfaceName, strFromComponentInstanceName, false);
			}
			String componentName = oComponentInstance.getForComponent();
			String strFromProvidedServiceName = oUserInterface.getFromService().getFromProvidedService();
			if (getProvidedService(componentName, strFromProvidedServiceName) == null) {
				throw new RMPInputModelException(RMPIMessageResource.IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_PROVIDED_SERVICE, strUserInterfaceName, strFromProvidedServiceName, strFromComponentInstanceName, false);
			}
			oListOfUserInterfaceNames.add(strUserInterfaceName);
		}
	}

	/**
	 * Verifies the declared failure types. Specifically, the name of a failure type must be unique and the names "F0",
	 * "ALL" and "NONE" must not be used. Each failure type is recorded as either propagating or stopping.
	 */
	private void verifyFailureTypes() throws RMPInputModelException {
		// The sets are recreated for each load so failure types from a previously loaded model
		// never carry over.
		m_oPropagatingFailureTypes = new HashSet<String>();
		m_oStoppingFailureTypes = new HashSet<String>();

		// Verifies each failure type
		FailureTypeType[] oFailureTypes = getFailureTypes();

		for (FailureTypeType oFailureType : oFailureTypes) {
			String strFailureTypeName = oFailureType.getName();

			// F0, ALL and NONE are reserved names
			if ((RMP_F0.equals(strFailureTypeName) || RMP_ALL.equals(strFailureTypeName) || RMP_NONE.equals(strFailureTypeName))) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oFailureType);
				// This error, like 38 below, carries the column as well as the line.
				throw new RMPInputModelException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strFailureTypeName, String.valueOf(oXMLLineNumber.getLine()),
					String.valueOf(oXMLLineNumber.getColumn()), false);
			}

			// A name may be declared only once, and this holds across both kinds. The same name
			// cannot be both propagating and stopping.
			if (m_oPropagatingFailureTypes.contains(strFailureTypeName) || m_oStoppingFailureTypes.contains(strFailureTypeName)) {
				XmlLineNumber oXMLLineNumber = getXMLLineNumber(oFailureType);
				throw new RMPInputModelException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strFailureTypeName, String.valueOf(oXMLLineNumber.getLine()),
					String.valueOf(oXMLLineNumber.getColumn()), false);
			}

			// Any type other than PROPAGATING_FAILURE_TYPE is recorded as stopping.
			if (oFailureType.getType() == FailureTypeType.Type.PROPAGATING_FAILURE_TYPE) {
				m_oPropagatingFailureTypes.add(strFailureTypeName);
			} else {
				m_oStoppingFailureTypes.add(strFailureTypeName);
			}
		}
	}

	/**
	 * Returns a declared ServiceType given a service name.
	 * @param serviceName a service name (non-blank)
	 * @return declared ServiceType given a service name, or null if it does not exist
	 */
	public ServiceType getServiceByName(String serviceName) {
		// The name is placed between single quotes in the XPath predicate. Only the first match is
		// returned, and uniqueness of names is enforced by verifyServices.
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Service[@name='" + serviceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ServiceType)oXmlObjects[0];
		}
	}

	/**
	 * Returns a declared ComponentType given a component name.
	 * @param componentName a component name
	 * @return declared ComponentType given a component name, or null if it does not exist
	 */
	public ComponentType getComponentByName(String componentName) {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='" + componentName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ComponentType)oXmlObjects[0];
		}
	}

	/**
	 * Returns a declared UserInterfaceType given a user interface name.
	 * @param userInterfaceName a user interface name
	 * @return declared UserInterfaceType given a user interface name, or null if it is blank or does not exist
	 */
	public UserInterfaceType getUserInterfaceByName(String userInterfaceName) {
		// A blank name returns null without running a query.
		if (StringUtils.isBlank(userInterfaceName)) {
			return null;
		}

		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:UserInterface[@name='"
				+ userInterfaceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (UserInterfaceType)oXmlObjects[0];
		}
	}

	/**
	 * Returns all user interfaces defined in the input model.
	 * @return all defined user interfaces, or null if none exists
	 */
	public UserInterfaceType[] getUserInterfaces() {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:UserInterface";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			// The whole result array is returned as the element type, so it reflects every
			// matching element in document order.
			return (UserInterfaceType[])oXmlObjects;
		}
	}

	/**
	 * Returns all services defined in the input model.
	 * @return all defined services, or null if none exists
	 */
	public ServiceType[] getServices() {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Service";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ServiceType[])oXmlObjects;
		}
	}

	/**
	 * Returns all failure types defined in the input model.
	 * @return all defined failure types, or null if none exists
	 */
	public FailureTypeType[] getFailureTypes() {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:FailureType";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (FailureTypeType[])oXmlObjects;
		}
	}

	/**
	 * Returns the declared system architecture type.
	 * @return declared system architecture type, or null if it does not exist
	 */
	public SystemArchitectureType getSystemArchitecture() {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (SystemArchitectureType)oXmlObjects[0];
		}
	}

	/**
	 * Returns all components defined in the input model.
	 * @return all defined components, or null if none exists
	 */
	public ComponentType[] getComponents() {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ComponentType[])oXmlObjects;
		}
	}

	/**
	 * Returns the declared UsageProfileType or null if it does not exist in the input model.
	 * @return declared UsageProfileType, or null if it does not exist
	 */
	public UsageProfileType getUsageProfile() {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UsageProfile";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (UsageProfileType)oXmlObjects[0];
		}
	}

	/**
	 * Returns the probability associated to a branching condition label in a usage profile part.
	 * @param usageProfilePart a usage profile part of a user interface
	 * @param branchingConditionLabel a branching condition label
	 * @return declared probability associated to the branching condition label, or null if it does not exist
	 */
    public UsageProfilePartType.BCProbability getUsageProfilePartBCProbability(UsageProfilePartType usageProfilePart, String branchingConditionLabel) {
        for (UsageProfilePartType.BCProbability oBCProbability : usageProfilePart.getBCProbabilityArray()) {
			// The first matching label is returned. verifyProbabilities keeps labels unique within
			// a part.
			if (oBCProbability.getLabel().equals(branchingConditionLabel)) {
				return oBCProbability;
			}
		}

		return null;
    }

	/**
	 * Returns the looping count average associated to a looping count label in a usage profile part.
	 * @param usageProfilePart a usage profile part of a user interface
	 * @param loopingCountLabel a looping count label
	 * @return declared looping count average associated to the looping count label, or null if it does not exist
	 */
	public UsageProfilePartType.LCAverage getUsageProfilePartLCAverage(UsageProfilePartType usageProfilePart, String loopingCountLabel) {
        for (UsageProfilePartType.LCAverage oLCAverage : usageProfilePart.getLCAverageArray()) {
			if (oLCAverage.getLabel().equals(loopingCountLabel)) {
				return oLCAverage;
			}
		}

		return null;
	}

	/**
	 * Returns the looping count probability distribution associated to a looping count label in a usage profile part.
	 * @param usageProfilePart a usage profile part of a user interface
	 * @param loopingCountLabel a looping count label
	 * @return declared looping count probability distribution associated to the looping count label, or null if it does not exist
	 */
	public UsageProfilePartType.LCProbabilityDistribution getUsageProfilePartLCProbabilityDistribution(UsageProfilePartType usageProfilePart, String loopingCountLabel) {
        for (UsageProfilePartType.LCProbabilityDistribution oLCProbabilityDistribution : usageProfilePart.getLCProbabilityDistributionArray()) {
			if (oLCProbabilityDistribution.getLabel().equals(loopingCountLabel)) {
				return oLCProbabilityDistribution;
			}
		}
		
		return null;
	}

	/**
	 * Returns a declared ComponentConnectorType given a component instance name and a required service name.
	 * @param componentInstanceName a component instance name
	 * @param requiredServiceName a required service name
	 * @return declared ComponentConnectorType corresponding to the parameters, or null if none exists
	 */
	public ComponentConnectorType getComponentConnectorFor(String componentInstanceName, String requiredServiceName) {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:ComponentConnector";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects != null && oXmlObjects.length != 0) {
			for (XmlObject oXmlObject : oXmlObjects) {
				ComponentConnectorType oComponentConnectorType = (ComponentConnectorType)oXmlObject;
				ComponentConnectorType.ForService oForService = oComponentConnectorType.getForService();

				// StringUtils.equals treats two nulls as equal and a single null as unequal, so a
				// null argument never throws. The first matching connector is returned, and
				// verifyComponentConnectors allows only one per key.
				if (StringUtils.equals(componentInstanceName, oForService.getForComponentInstance())
					&& StringUtils.equals(requiredServiceName, oForService.getForRequiredService())) {
					return oComponentConnectorType;
				}
			}
		}

		return null;
	}

	/**
	 * Returns a declared ComponentInstanceType given a component instance name.
	 * @param componentInstanceName a component instance name
	 * @return declared ComponentInstanceType given a component instance name, or null if it does not exist
	 */
	public ComponentInstanceType getComponentInstance(String componentInstanceName) {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:ComponentInstance[@name='"
                + componentInstanceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ComponentInstanceType)oXmlObjects[0];
		}
	}

	/**
	 * Returns a service implementation given a component name and provided service name.
	 * @param componentName a component name
	 * @param providedServiceName a provided service name
	 * @return declared ServiceImplementationType given a component name and a provided service name, or null if it does
	 *         not exist
	 */
	public ServiceImplementationType getServiceImplementation(String componentName, String providedServiceName) {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='" + componentName + "']/tns:ServiceImplementation[@forService='" + providedServiceName
				+ "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ServiceImplementationType)oXmlObjects[0];
		}
	}

	/**
	 * Returns a required service given its component and the from service name.
	 * @param componentName a component name
	 * @param fromServiceName the name of a service
	 * @return required service with the given component and from service name, or null if it does not exist
	 */
	public ComponentType.RequiredService getRequiredService(String componentName, String fromServiceName) {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='" + componentName + "']/tns:RequiredService[@fromService='" + fromServiceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ComponentType.RequiredService)oXmlObjects[0];
		}
	}

	/**
	 * Returns a provided service given its component and a service name.
	 * @param componentName a component name
	 * @param forServiceName the name of a service
	 * @return provided service with the given component and for service name, or null if it does not exist
	 */
	public ComponentType.ProvidedService getProvidedService(String componentName, String forServiceName) {
		String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='" + componentName + "']/tns:ProvidedService[@forService='" + forServiceName + "']";
		XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);

		if (oXmlObjects == null || oXmlObjects.length == 0) {
			return null;
		} else {
			return (ComponentType.ProvidedService)oXmlObjects[0];
		}
	}

	/**
	 * Returns the number of propagating error types declared in the RMP input model.
	 * @return the number of propagating failure types declared in the RMP input model
	 */
	public int getNumberOfPropagatingFailureTypes() {
		return m_oPropagatingFailureTypes.size();
	}

	/**
	 * Returns the number of stopping error types declared in the RMP input model.
	 * @return the number of stopping failure types declared in the RMP input model
	 */
	public int getNumberOfStoppingFailureTypes() {
		return m_oStoppingFailureTypes.size();
	}

	/**
	 * Returns the application specific failure spectrum set, made of one singleton set for each stopping failure type.
	 * @return application specific failure spectrum set
	 */
	public Set<Set<String>> getAFS() {
		// The set is built lazily and kept until setInputModelFilename clears it. For example,
		// stopping types X and Y give {{X}, {Y}}.
		if (m_oAFS == null) {
			m_oAFS = new HashSet<Set<String>>();

			for (String strStoppingFailureType : m_oStoppingFailureTypes) {
				Set<String> oSet = new HashSet<String>();
				oSet.add(strStoppingFailureType);
				m_oAFS.add(oSet);
			}
		}

		return m_oAFS;
	}

	/**
	 * Returns the set of all subsets of all propagating failure types.
	 * @return all subsets of all propagating failure types
	 */
	public Set<Set<String>> getAIOS() {
		if (m_oAIOS == null) {
			// Guava's powerSet includes the empty set and has 2^n members, so {A, B} gives {},
			// {A}, {B} and {A, B}. Guava rejects sets of more than 30 elements with
			// IllegalArgumentException.
			m_oAIOS = Sets.powerSet(m_oPropagatingFailureTypes);
		}

		return m_oAIOS;
	}

	/**
	 * Returns a list of errors occurred during the validation of the RMP input model filename against the input model
	 * schema.
	 * @return list of errors occurred during the validation, or an empty list if no error was found
	 */
	public List<XmlError> getXMLErrors() {
		return m_oXMLErrors;
	}

	/**
	 * Sets the RMP input model filename, trying to open it and validate its content, setting the propagating and
	 * stopping failure types in this process and throwing an exception if the validation fails.
	 * @param inputModelFilename an RMP input model filename
	 * @throws RMPInputModelException when an error occurs during the initialization
	 */
	public void setInputModelFilename(String inputModelFilename) throws RMPInputModelException {
		m_strInputModelFilename = inputModelFilename;
		// The cached derived sets are cleared before loading. Otherwise they would still describe
		// the previous model's failure types.
		m_oAFS = null;
		m_oAIOS = null;

		try {
			initialize();
		} catch (RMPInputModelException oRMInputModelException) {
			// After a failed load the failure type sets are cleared. The error list is kept so
			// getXMLErrors can report schema errors.
			m_oPropagatingFailureTypes = null;
			m_oStoppingFailureTypes = null;
			throw oRMInputModelException;
		}
	}

	/**
	 * Returns the RMP input model filename.
	 * @return RMP input model filename
	 */
	public String getInputModelFilename() {
		return m_strInputModelFilename;
	}

	/**
	 * Sets whether duplicated internal activity names need to be verified.
	 * @param isVerifyingDuplicatedIANames true if duplicated internal activity names need to be verified, false otherwise
	 */
	public void setIsVerifyingDuplicatedIANames(boolean isVerifyingDuplicatedIANames) {
		m_isVerifyingDuplicatedIANames = isVerifyingDuplicatedIANames;
	}

	/**
	 * Prevents cloning of this singleton.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Throwing here keeps the instance from getInstance the only one.
		throw new CloneNotSupportedException();
	}
}
