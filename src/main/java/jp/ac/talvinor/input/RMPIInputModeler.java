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
import jp.ac.talvinor.message.RMPIIMException;
import jp.ac.talvinor.message.RMPIMessageResource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * This class represents the Input Modeler of the Reliability Modeling and Prediction Input (RMPI).
 *
 */
public class RMPIInputModeler
{

    /** Shared set constant related to the failure type F0. */
    public static final Set<String> RMPI_F0_AS_SET = new HashSet<String>();

    /** Constant of "F0". */
    private static final String RMP_F0 = "F0";

    /** Constant of "ALL". */
    private static final String RMP_ALL = "ALL";

    /** Constant of "NONE". */
    private static final String RMP_NONE = "NONE";

    /** Constant of "; ". */
    private static final String RMP_SEMICOLON = "; ";

    /** Constant of ".". */
    private static final String RMP_DOT = ".";

    /** Constant of ",". */
    private static final String RMP_COMMA = ",";

    /** The name space declaration. */
    private static final String RMP_NAMESPACE_DECLARATION = "declare namespace tns='talvinor.ac.jp';";

    /** Indicates if the internal action IAs of each service implementation need be assured in no duplicates. Default=no. */
    private boolean m_isVerifyingDuplicatedIANames = false;

    /** The input model of string format. */
    private String m_strInputModelAsString;

    /** The input model of XmlObject format. */
    private XmlObject m_oXmlObject;

    /** The list of all parsing errors in XML parsing. */
    private List<XmlError> m_oXMLErrors;

    /** All propagating failure types. */
    private Set<String> m_oPropagatingFailureTypes;

    /** All stopping failure types. */
    private Set<String> m_oStoppingFailureTypes;

    /** The power set of all propagating failure types which contains all possible subsets of all propagating failure types. */
    private Set<Set<String>> m_oAIOS;

    /** The set of singleton sets of all stopping failure types. */
    private Set<Set<String>> m_oAFS;

    /** Indicates if the input model is valid. */
    private boolean m_isValid = false;

    /** The RMPI XML input file name. */
    private String m_strInputModelFilename;

    /**
     * Private constructor of this class. 
     */
    private RMPIInputModeler()
    {
    }

    /**
     * Creates a new instance of this class. 
     */
    public synchronized static RMPIInputModeler newInstance()
    {
        // Every call returns a separate modeler, so models loaded into different instances do not
        // affect each other.
        return new RMPIInputModeler();
    }

    /**
     * Checks if the input model is valid. Only if it is valid, this Modeler can be used for further modeling and prediction.
     * 
     * @return true if the input model is valid, false otherwise.
     */
    public boolean isValid()
    {
        // True only if the most recent setInputModel or setInputModelFilename call succeeded.
        return m_isValid;
    }

    /**
     * Sets the input model as string RMPI XML file and checks if the it is valid, i.e. the configuration conforms to the schema.
     * 
     * @param inputModelAsString
     *            is the input model as string RMPI XML file.
     * @throws RMPIIMException
     *             anytime the input model is invalid.
     */
    public void setInputModel(String inputModelAsString) throws RMPIIMException
    {
        m_strInputModelAsString = inputModelAsString;
        // AIOS and AFS are built lazily from the failure type sets of the previous model. They are
        // cleared so that getAIOS and getAFS rebuild them for the new input.
        m_oAIOS = m_oAFS = null;
        try
        {
            initialize();
            m_isValid = true;
        }
        catch (RMPIIMException oEx)
        {
            m_isValid = false;
            // After a failed load the failure type sets are null, so
            // getNumberOfPropagatingFailureTypes, getNumberOfStoppingFailureTypes, getAIOS and
            // getAFS need a model for which isValid() is true.
            m_oPropagatingFailureTypes = m_oStoppingFailureTypes = null;
            throw oEx;
        }
    }

    /**
     * Gets XML line number of given XML Object.
     *  
     * @param oXmlObject is the XML object for which to get the line number.
     * @return the XML line number of that XML object.
     */
    private XmlLineNumber getXMLLineNumber(XmlObject oXmlObject)
    {
        XmlCursor oCursor = oXmlObject.newCursor();
        XmlLineNumber oXmlLineNumber = (XmlLineNumber) oCursor.getBookmark(XmlLineNumber.class);
        // If no line bookmark sits on the object itself, the nearest earlier bookmark is used. The
        // reported line is then that of the object or of an element before it.
        if (oXmlLineNumber == null)
            oXmlLineNumber = (XmlLineNumber) oCursor.toPrevBookmark(XmlLineNumber.class);
        oCursor.dispose();
        return oXmlLineNumber;
    }

    /**
     * Initializes the input model parsing and validating.
     * 
     * @throws RMPIIMException if the input model is invalid.
     */
    private void initialize() throws RMPIIMException
    {
        m_oXMLErrors = new ArrayList<XmlError>();
        try
        {
            // parse with line numbers 
            XmlOptions oXMLOptions = new XmlOptions();
            // Line numbers are loaded at parse time, so that validation errors and the semantic
            // checks can report source lines through getXMLLineNumber.
            oXMLOptions.setLoadLineNumbers(XmlOptions.LOAD_LINE_NUMBERS);
            m_oXmlObject = XmlObject.Factory.parse(m_strInputModelAsString, oXMLOptions);
            // xml schema validation
            validate();
        }
        catch (XmlException oXmlException)
        {
            // A parse failure is reported as "2", the same code used for an unreadable input file.
            throw new RMPIIMException(RMPIMessageResource.IMM_UNEXPECTED_EXCEPTION, oXmlException, false);
        }
    }

    /**
     * Verifies the input model.
     * 
     * @throws RMPIIMException if the input model is invalid.
     */
    private void validate() throws RMPIIMException
    {
        // xml schema validation
        XmlOptions oValidateOptions = new XmlOptions();
        oValidateOptions.setLoadLineNumbers(XmlOptions.LOAD_LINE_NUMBERS);
        // Schema errors are collected into m_oXMLErrors, which initialize recreates for every
        // model, so getXMLErrors only returns the errors of the latest input.
        oValidateOptions.setErrorListener(m_oXMLErrors);
        // Schema validation runs first. The semantic checks then run in a fixed order. Failure
        // types must be loaded before anything else, because services, implementations and handled
        // failures are checked against m_oPropagatingFailureTypes and m_oStoppingFailureTypes. The
        // usage profile comes last, because it follows connectors into service implementations
        // that the earlier steps have already verified.
        boolean isValid = m_oXmlObject.validate(oValidateOptions);
        if (!isValid)
        {
            // A schema-invalid document is not kept. The lookup methods need a model that passed
            // validation.
            m_oXmlObject = null;
            throw new RMPIIMException(RMPIMessageResource.IMM_INVALID_INPUT_MODEL, false);
        }
        // further meaningful validation:
        // #1 all failure types are unique and none of them is named F0, ALL or NONE
        verifyFailureTypes();

        // #2 all service names are unique, 
        verifyServices();

        // #3 all components names are unique, their required/provided services and service implementations are valid
        verifyComponents();

        // #6 system architecture: 
        // #6.1 all component instances are unique, component instance name exists in component specification,
        // #6.2 all component connectors are unique, its component instance exists in service architecture, 
        // #6.3 its required service exists in its component, its from provided service exists in its from component, its from service must be provided
        verifySystemArchitecture();

        // #7 all user interfaces are unique, their component instance and provided service exist
        verifyUserInterfaces();

        // #8 usage profile:
        // #8.1 each usage profile part refers to an existing user interface, all probabilities sum to 1.0
        verifyUsageProfile();
    }

    /**
     * Verifies all service implementations of a given component.
     * 
     * @param component is the component to be verified.
     * @param providedServiceNames is the set of all provided service names of that component.
     * @param requiredServiceNames is the set of all required service names of that component.
     * @throws RMPIIMException
     */
    private void verifyServiceImplementations(ComponentType component, List<String> providedServiceNames, List<String> requiredServiceNames)
            throws RMPIIMException
    {
        String strComponentName = component.getName();
        ServiceImplementationType[] oSIs = component.getServiceImplementationArray();
        List<String> oListOfSINames = new ArrayList<String>();
        List<String> oListOfCalledServiceNames = new ArrayList<String>();
        // each service implementation is visited ...
        for (ServiceImplementationType oSI : oSIs)
        {
            // that is unique and implements a provided service
            String strForService = oSI.getForService();
            // Implementations are keyed by the service they implement, so a component may
            // implement each provided service only once.
            if (oListOfSINames.contains(strForService))
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_SERVICE_IMPLEMENTATION_IN_COMPONENT, strForService, strComponentName, false);
            if (!providedServiceNames.contains(strForService))
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_FOR_PROVIDED_SERVICE_IMPLEMENTATION_IN_COMPONENT, strForService, strComponentName, false);
            // the internal activities of that si are verified and its service calls must be required services
            oListOfCalledServiceNames.addAll(verifyServiceImplementation(oSI, strComponentName, requiredServiceNames));
            oListOfSINames.add(strForService);
        }
        // all provided services have an implementation
        for (String strProvidedServiceName : providedServiceNames)
        {
            if (!oListOfSINames.contains(strProvidedServiceName))
                throw new RMPIIMException(RMPIMessageResource.IMM_MISSING_SERVICE_IMPLEMENTATION_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
        }
        // all required services of that component are used in at least one service implementation
        for (String strRequiredServiceName : requiredServiceNames)
        {
            // A required service that no implementation of the component calls is an error ("20"),
            // not just a warning.
            if (!oListOfCalledServiceNames.contains(strRequiredServiceName))
                throw new RMPIIMException(RMPIMessageResource.IMM_REDUNDANT_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
        }
    }

    /**
     * Verifies one service implementation of a given component.
     * 
     * @param serviceImplementation is the service implementation to be verified  
     * @param componentName is the component name to be verified  
     * @param requiredServiceNames is the list of all required service names of the given componen
     * @return all service call names of the given service implementation
     * @throws RMPIIMException
     */
    private List<String> verifyServiceImplementation(ServiceImplementationType serviceImplementation, String componentName,
            List<String> requiredServiceNames) throws RMPIIMException
    {
        String strForService = serviceImplementation.getForService();
        List<String> oListOfIANames = new ArrayList<String>();
        List<String> oListOfCalledServiceNames = new ArrayList<String>();
        // complex structure consists of simpler structures. use one todo list. start with the "main" structure...
        LinkedList<CallPropagationType> oTODOs = new LinkedList<CallPropagationType>();
        oTODOs.add(serviceImplementation);
        while (!oTODOs.isEmpty())
        {
            CallPropagationType oTODO = oTODOs.removeFirst();
            // internal activities must not be duplicated, if that check is enabled
            if (oTODO.isSetInternalActivity())
            {
                InternalActivityType oIA = oTODO.getInternalActivity();
                String strIAName = oIA.getName();
                // Names are collected across the whole implementation, including nested
                // structures, so two activities with the same name in different branches also
                // count as duplicates. The name is recorded even when the check is off.
                if ((m_isVerifyingDuplicatedIANames) && (oListOfIANames.contains(strIAName)))
                    throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_INTERNAL_ACTIVITY_NAME_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strIAName, strForService, componentName, false);
                // The failure model of every internal activity is verified, whether or not
                // duplicate names are being checked.
                verifyIA(oIA);
                oListOfIANames.add(strIAName);
            }
            // the called service must be in current required service spec
            else if (oTODO.isSetCallingActivity())
            {
                String strCalledService = oTODO.getCallingActivity().getCalledService();
                if (!requiredServiceNames.contains(strCalledService))
                    throw new RMPIIMException(RMPIMessageResource.IMM_INVALID_CALLING_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strCalledService, strForService, componentName, false);
                // Called services may repeat here. The caller only tests membership to make sure
                // that every required service is called somewhere.
                oListOfCalledServiceNames.add(strCalledService);
            }
            // further, get all simple structures of the branching/ looping/ parallel/ retry/ sequential structures/...
            else if (oTODO.isSetBranchingStructure())
            {
                BranchingStructureType oBranchingStructure = oTODO.getBranchingStructure();
                oTODOs.addAll(Arrays.asList(oBranchingStructure.getIfPartArray()));
                if (oBranchingStructure.getElsePart() != null)
                    oTODOs.add(oBranchingStructure.getElsePart());
            }
            else if (oTODO.isSetLoopingStructure())
            {
                oTODOs.add(oTODO.getLoopingStructure().getLoopingPart());
            }
            else if (oTODO.isSetMultiTryCatchStructure())
            {
                verifyMultiTryCatchStructure(oTODO.getMultiTryCatchStructure());
                oTODOs.addAll(Arrays.asList(oTODO.getMultiTryCatchStructure().getMultiTryCatchPartArray()));
            }
            else if (oTODO.isSetParallelStructure())
            {
                oTODOs.addAll(Arrays.asList(oTODO.getParallelStructure().getParallelPartArray()));
            }
            else if (oTODO.isSetRetryStructure())
            {
                verifyRetryStructure(oTODO.getRetryStructure());
                oTODOs.add(oTODO.getRetryStructure().getRetryPart());
            }
            else if (oTODO.isSetSequentialStructure())
            {
                oTODOs.addAll(Arrays.asList(oTODO.getSequentialStructure().getSequentialPartArray()));
            }
            else if (oTODO.isSetMVPStructure())
            {
                verifyMVPStructure(oTODO.getMVPStructure());
                oTODOs.addAll(Arrays.asList(oTODO.getMVPStructure().getMVPPartArray()));
            }
        }
        return oListOfCalledServiceNames;
    }

    /**
     * Verifies the MVP (Multi Version Programming) structure.
     *  
     * @param mvpStructure is the MVP structure to verify
     * @throws RMPIIMException
     */
    private void verifyMVPStructure(MVPStructureType mvpStructure) throws RMPIIMException
    {
        MVPStructureType.MVPPart[] oMVPParts = mvpStructure.getMVPPartArray();
        int iNumberOfMVPParts = oMVPParts.length;
        // ceil((n+1)/2) <= MS <= n
        int iMinMS = mvpStructure.getMinMajoritySize();
        // The minimal majority size MS must lie in ceil((n+1)/2)..n, where n is the number of MVP
        // parts. Dividing by 2.0 keeps the ceiling exact: for n=4 the bounds are 3..4, and for n=3
        // they are 2..3. Integer division would give 2 for n=4 and would let a 2-of-4 tie through.
        if ((iMinMS < Math.ceil((iNumberOfMVPParts + 1) / 2.0)) || (iMinMS > iNumberOfMVPParts))
        {
            XmlLineNumber oXMLLineNumber = getXMLLineNumber(mvpStructure);
            throw new RMPIIMException(RMPIMessageResource.IMM_MVP_STRUCTURE_INVALID_MIN_MAJORITY_SIZE, String.valueOf(iMinMS), String.valueOf(oXMLLineNumber.getLine()), false);
        }
        // 1 for the Erroneous Output the involved failures are unique and defined propagating failures
        MVPStructureType.ErroneousOutput oErroneousOutput = mvpStructure.getErroneousOutput();
        String strInvolvedFailures = oErroneousOutput.getInvolvedFailures();
        // 1.1 the involved failures must not be F0 alone
        if (RMP_F0.equals(strInvolvedFailures))
        {
            XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
            throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, RMP_F0, String.valueOf(oXMLLineNumber.getLine()), false);
        }
        // 1.2 if other invalid failure types
        String[] oInvolvedFailures = StringUtils.split(strInvolvedFailures, RMP_COMMA);
        Set<String> oSetOfInvolvedFailures = new HashSet<String>();
        for (String strInvolvedFailure : oInvolvedFailures)
        {
            // The order of checks sets which code is reported: F0 or a stopping type gives "39",
            // an undefined name gives "40", a repeat gives "38". StringUtils.split drops empty
            // tokens but keeps spaces, so "F1,,F2" yields F1 and F2, while "F1, F2" yields " F2",
            // which fails with "40".
            if (RMP_F0.equals(strInvolvedFailure) || m_oStoppingFailureTypes.contains(strInvolvedFailure))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strInvolvedFailure, String.valueOf(oXMLLineNumber
                        .getLine()), false);
            }
            if (!m_oPropagatingFailureTypes.contains(strInvolvedFailure))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strInvolvedFailure, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            if (oSetOfInvolvedFailures.contains(strInvolvedFailure))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oErroneousOutput);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strInvolvedFailure, String.valueOf(oXMLLineNumber.getLine()),
                        false);
            }
            oSetOfInvolvedFailures.add(strInvolvedFailure);
        }
        // 2 if exactly one Signaled Failure exists, thus a sole stopping failure type should exist.
        // the signaled failure is neither F0 nor a propagating failure type
        MVPStructureType.SignaledFailure oSignaledFailure = mvpStructure.getSignaledFailure();
        String strSignaledFailure = oSignaledFailure.getInvolvedFailure();
        // The signaled failure of an MVP structure must be a single defined stopping type. F0 and
        // propagating types give "39", and unknown names give "40".
        if ((RMP_F0.equals(strSignaledFailure)) || (m_oPropagatingFailureTypes.contains(strSignaledFailure)))
        {
            XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
            throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()),
                    false);
        }
        // the signaled stopping failure is a defined one 
        if (!m_oStoppingFailureTypes.contains(strSignaledFailure))
        {
            XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
            throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
        }

        // 3 Agreement of Errors Vector and ErrorPropertyVector if and only if the signaled failure is a stopping one
        // 3.1 Agreements of Errors Vector
        verifyAgreementOfErrorsVector(mvpStructure.getAgreementOfErrorsVector(), iMinMS, iNumberOfMVPParts);
        // 3.2 Error Property Vector
        MVPStructureType.ErrorPropertyVector[] oErrorPropertyVectors = mvpStructure.getErrorPropertyVectorArray();
        for (int i = 0; i < oErrorPropertyVectors.length; i++)
        {
            verifyErrorPropertyVector(oErrorPropertyVectors[i]);
        }
    }

    /**
     * Verifies error property vector.
     * 
     * @param errorPropertyVector is the error property vector for verification.
     * @throws RMPIIMException
     */
    private void verifyErrorPropertyVector(MVPStructureType.ErrorPropertyVector errorPropertyVector) throws RMPIIMException
    {
        Set<Set<String>> oSetOfSetOfOutputFailures = new HashSet<Set<String>>();
        for (MVPStructureType.ErrorPropertyVector.ForErroneousOutput oForErroneousOutput : errorPropertyVector.getForErroneousOutputArray())
        {
            String strOutputFailures = oForErroneousOutput.getInvolvedFailures();
            if (RMP_F0.equals(strOutputFailures))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, RMP_F0, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            else
            {
                Set<String> oSetOfOutputFailures = new HashSet<String>();
                String[] oOutputFailures = StringUtils.split(strOutputFailures, RMP_COMMA);
                for (String strOutputFailure : oOutputFailures)
                {
                    // the output failures only contain propagating failures, excluding [F0] and stopping failures
                    if (RMP_F0.equals(strOutputFailure) || m_oStoppingFailureTypes.contains(strOutputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strOutputFailure,
                                String.valueOf(oXMLLineNumber.getLine()), false);
                    }
                    if (!m_oPropagatingFailureTypes.contains(strOutputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()),
                                false);
                    }
                    if (oSetOfOutputFailures.contains(strOutputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber
                                .getLine()), false);
                    }
                    oSetOfOutputFailures.add(strOutputFailure);
                }
                // the subset of all propagating failure types in one error property vector are different                   
                if (oSetOfSetOfOutputFailures.contains(oSetOfOutputFailures)) // don't need equals()! 
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForErroneousOutput);
                    throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPES_SET, String.valueOf(oXMLLineNumber.getLine()), false);
                }
                oSetOfSetOfOutputFailures.add(oSetOfOutputFailures);
            }
        }
    }

    /**
     * Verifies agreement of errors vector.
     * 
     * @param agreementOfErrorsVector is the agreement of errors vector
     * @param iMinMajority is minimal majority size
     * @param iNumberOfVersions is the number of versions  
     * @throws RMPIIMException
     */
    private void verifyAgreementOfErrorsVector(MVPStructureType.AgreementOfErrorsVector agreementOfErrorsVector, int iMinMajority, int iNumberOfVersions)
            throws RMPIIMException
    {
        // the values are unique and lie between the minimal majority size (MS) and n
        List<Integer> oListOfForNumbers = new ArrayList<Integer>();
        for (MVPStructureType.AgreementOfErrorsVector.ForNumberOfErrors oForNumberOfErrors : agreementOfErrorsVector.getForNumberOfErrorsArray())
        {
            int iForNumberOfErrors = oForNumberOfErrors.getForNumberOfErrors();
            // The range is checked before uniqueness, so an out-of-range value reports "48" even
            // if it also repeats. With n=5 and MS=3, only 3, 4 and 5 are accepted, each at most
            // once ("47").
            if ((iForNumberOfErrors >= iMinMajority) && (iForNumberOfErrors <= iNumberOfVersions))
            {
                if (oListOfForNumbers.contains(iForNumberOfErrors))
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForNumberOfErrors);
                    throw new RMPIIMException(RMPIMessageResource.IMM_MVP_STRUCTURE_DUPLICATED_ELEMENT_IN_AGREEMENT_OF_ERRORS_VECTOR, String.valueOf(iForNumberOfErrors), String.valueOf(oXMLLineNumber
                            .getLine()), false);
                }
                oListOfForNumbers.add(iForNumberOfErrors);
            }
            else
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForNumberOfErrors);
                throw new RMPIIMException(RMPIMessageResource.IMM_MVP_STRUCTURE_INVALID_NUMBER_OF_ERRORS_IN_AGREEMENT_OF_ERRORS_VECTOR, String.valueOf(iForNumberOfErrors), String.valueOf(oXMLLineNumber
                        .getLine()), false);
            }
        }
    }

    /**
     * Verifies internal activity (IA).
     * 
     * @param oIA is the internal activity to verify
     * @throws RMPIIMException
     */
    private void verifyIA(InternalActivityType oIA) throws RMPIIMException
    {
        FailureModelType oFailureModel = oIA.getFailureModel();
        // ... within that IA, get into its failure model (if exists)
        if (oFailureModel == null)
            return;
        FailureModelType.Input[] oInputs = oFailureModel.getInputArray();
        Set<Set<String>> oSetOfSetOfInputFailures = new HashSet<Set<String>>();
        for (FailureModelType.Input oInput : oInputs)
        {
            String strInputFailures = oInput.getInvolvedFailures();
            Set<String> oSetOfInputFailures = new HashSet<String>();
            // the input failures are defined propagating failures or "F0"
            if (RMP_F0.equals(strInputFailures))
                oSetOfInputFailures.add(RMP_F0);
            else
            {
                String[] oInputFailures = StringUtils.split(strInputFailures, RMP_COMMA);
                for (String strInputFailure : oInputFailures)
                {
                    // the input propagating failures only contain propagating failures, excluding [F0] and stopping failures
                    if (RMP_F0.equals(strInputFailure) || m_oStoppingFailureTypes.contains(strInputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strInputFailure,
                                String.valueOf(oXMLLineNumber.getLine()), false);
                    }
                    if (!m_oPropagatingFailureTypes.contains(strInputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strInputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
                    }
                    if (oSetOfInputFailures.contains(strInputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strInputFailure,
                                String.valueOf(oXMLLineNumber.getLine()), false);
                    }
                    oSetOfInputFailures.add(strInputFailure);
                }
            }
            // Two inputs with the same failure set in any order raise "43", e.g. "F2,F1" after
            // "F1,F2". The F0 input may appear only once.
            if (oSetOfSetOfInputFailures.contains(oSetOfInputFailures)) // don't need equals() 
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oInput);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPES_SET, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            oSetOfSetOfInputFailures.add(oSetOfInputFailures);

            // the sum of signaled failure probabilities and output probabilities of this input should be <= 1
            double dTotalProbability = 0;
            // check all signaled failures of that input have their probability, as it is unique                              
            FailureModelType.Input.SignaledFailure[] oSignaledFailures = oInput.getSignaledFailureArray();
            Set<String> oSetOfSignaledFailures = new HashSet<String>();
            for (FailureModelType.Input.SignaledFailure oSignaledFailure : oSignaledFailures)
            {
                String strSignaledFailure = oSignaledFailure.getInvolvedFailure();

                // signaled failures are stopping, not propagating, nor "F0" 
                if ((RMP_F0.equals(strSignaledFailure)) || (m_oPropagatingFailureTypes.contains(strSignaledFailure)))
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
                    throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strSignaledFailure,
                            String.valueOf(oXMLLineNumber.getLine()), false);
                }

                // the signaled stopping failure should be a defined one 
                if (!m_oStoppingFailureTypes.contains(strSignaledFailure))
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
                    throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
                }
                if (oSetOfSignaledFailures.contains(strSignaledFailure))
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
                    throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strSignaledFailure, String.valueOf(oXMLLineNumber.getLine()),
                            false);
                }
                oSetOfSignaledFailures.add(strSignaledFailure);
                dTotalProbability += oSignaledFailure.getProbability();
                if (dTotalProbability > 1.0)
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oSignaledFailure);
                    // The error names the input's failure list, not the signaled failure, so the
                    // message identifies which input row is overfull.
                    throw new RMPIIMException(RMPIMessageResource.IMM_INVALID_INTERNAL_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strInputFailures, String.valueOf(oXMLLineNumber.getLine()), false);
                }
            }
            Set<Set<String>> oSetOfSetOfOutputFailures = new HashSet<Set<String>>();
            FailureModelType.Input.Output[] oOutputs = oInput.getOutputArray();
            for (FailureModelType.Input.Output oOutput : oOutputs)
            {
                String strOutputFailures = oOutput.getInvolvedFailures();
                Set<String> oSetOfOutputFailures = new HashSet<String>();
                // the output failures should not be only one, [F0]
                if (RMP_F0.equals(strOutputFailures))
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
                    throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, RMP_F0, String.valueOf(oXMLLineNumber.getLine()), false);
                }
                String[] oOutputFailures = StringUtils.split(strOutputFailures, RMP_COMMA);
                for (String strOutputFailure : oOutputFailures)
                {
                    // output failures are propagating, not stopping, nor "F0" 
                    if (RMP_F0.equals(strOutputFailure) || m_oStoppingFailureTypes.contains(strOutputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strOutputFailure,
                                String.valueOf(oXMLLineNumber.getLine()), false);
                    }
                    if (!m_oPropagatingFailureTypes.contains(strOutputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strOutputFailure, String.valueOf(oXMLLineNumber.getLine()), false);
                    }
                    if (oSetOfOutputFailures.contains(strOutputFailure))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
                        throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strOutputFailure,
                                String.valueOf(oXMLLineNumber.getLine()), false);
                    }
                    oSetOfOutputFailures.add(strOutputFailure);
                }
                // Outputs of the same input must differ as sets, so "F1,F2" and "F2,F1" collide
                // with "43".
                if (oSetOfSetOfOutputFailures.contains(oSetOfOutputFailures)) // don't need equals() 
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
                    throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPES_SET, String.valueOf(oXMLLineNumber.getLine()), false);
                }
                oSetOfSetOfOutputFailures.add(oSetOfOutputFailures);
                dTotalProbability += oOutput.getProbability();
                if (dTotalProbability > 1.0)
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oOutput);
                    throw new RMPIIMException(RMPIMessageResource.IMM_INVALID_INTERNAL_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT, strInputFailures, String.valueOf(oXMLLineNumber.getLine()), false);
                }
            }
        }
    }

    /**
     * Verifies multi try-catch structure.
     * 
     * @param multiTryCatchStructure is the multi try-catch structure to verify
     * @throws RMPIIMException
     */
    private void verifyMultiTryCatchStructure(MultiTryCatchStructureType multiTryCatchStructure) throws RMPIIMException
    {
        MultiTryCatchStructureType.MultiTryCatchPart[] oMultiTryCatchParts = multiTryCatchStructure.getMultiTryCatchPartArray();
        for (MultiTryCatchStructureType.MultiTryCatchPart oMultiTryCatchPart : oMultiTryCatchParts)
            verifyHandledFailures(oMultiTryCatchPart.getHandledFailures());
    }

    /**
     * Verifies retry structure.
     * 
     * @param retryStructure is the retry structure to verify  
     * @throws RMPIIMException
     */
    private void verifyRetryStructure(RetryStructureType retryStructure) throws RMPIIMException
    {
        verifyHandledFailures(retryStructure.getHandledFailures());
    }

    /**
     * Verifies handled failures.
     * 
     * @param handledFailures are the handled failures to verify
     * @throws RMPIIMException
     */
    private void verifyHandledFailures(HandledFailuresType handledFailures) throws RMPIIMException
    {
        // Handled failures are optional. Null means there is nothing to check.
        if (handledFailures == null)
            return;
        String strHandledFailures = handledFailures.getStringValue();
        // "NONE" and "ALL" need no further check, otherwise the handled failures are stopping failures
        if ((RMP_NONE.equals(strHandledFailures)) || (RMP_ALL.equals(strHandledFailures)))
            return;
        String[] oHandledFailures = StringUtils.split(strHandledFailures, RMP_COMMA);
        List<String> oListOfHandledFailures = new ArrayList<String>();
        for (String strHandledFailure : oHandledFailures)
        {
            if ((RMP_F0.equals(strHandledFailure)) || (RMP_ALL.equals(strHandledFailure)) || (RMP_NONE.equals(strHandledFailure))
                    || (m_oPropagatingFailureTypes.contains(strHandledFailure)))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(handledFailures);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strHandledFailure, String.valueOf(oXMLLineNumber.getLine()),
                        false);
            }
            // the handled stopping failure are defined ones 
            if (!m_oStoppingFailureTypes.contains(strHandledFailure))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(handledFailures);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_FAILURE_TYPE, strHandledFailure, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            if (oListOfHandledFailures.contains(strHandledFailure))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(handledFailures);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strHandledFailure, String.valueOf(oXMLLineNumber.getLine()),
                        false);
            }
            oListOfHandledFailures.add(strHandledFailure);
        }
    }

    /**
     * Verifies system architecture part of this input model.
     * 
     * @throws RMPIIMException
     */
    private void verifySystemArchitecture() throws RMPIIMException
    {
        SystemArchitectureType oSA = getSystemArchitecture();
        HashMap<String, String> oComponentInstanceInfo = verifyComponentInstances(oSA);
        verifyComponentConnectors(oSA, oComponentInstanceInfo);
    }

    /**
     * Verifies usage profile part of this input model.
     * 
     * @throws RMPIIMException
     */
    private void verifyUsageProfile() throws RMPIIMException
    {
        UsageProfileType oUsageProfile = getUsageProfile();
        UsageProfilePartType[] oUsageProfileParts = oUsageProfile.getUsageProfilePartArray();
        // this tolerance epsilon = 1 * 10-9 deals with the round-off error 
        double dEpsilon = 1D / (double) 1000000000;
        double dTotalProbability = 0;
        for (UsageProfilePartType oUsageProfilePart : oUsageProfileParts)
        {
            String strUPForUIName = oUsageProfilePart.getForUserInterface();
            UserInterfaceType oUserInterface = getUserInterfaceByName(strUPForUIName);
            // This check has to come before the calls below.
            // verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls looks the user interface
            // up again and uses it without a null test.
            if (oUserInterface == null)
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oUsageProfilePart);
                throw new RMPIIMException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_REFERRING_TO_NON_EXISTING_USER_INTERFACE, strUPForUIName,
                        String.valueOf(oXMLLineNumber.getLine()), false);
            }
            // The probability is added only after the user interface is found. The sum is tested
            // once all parts have been visited, so the per-part checks run before any "8" error.
            dTotalProbability += oUsageProfilePart.getProbability();
            // 8.1.1: all LC averages are unique
            // 8.1.2: all LC probability distributions are unique - INSIDE
            // 8.1.x: all for LC items (resp. values) (within a LC probability distribution) are unique
            // 8.1.y: probability sums to 1.0
            // 8.1.3: all BC probabilities are unique
            verifyLCAveragesAndLCProbabilityDistributions(oUsageProfilePart);
            verifyProbabilities(oUsageProfilePart);
            // #8.2 all looping/branching structures have their looping count/branching condition in the usage profile  
            // #8.3 all calling activities are connected to a provided service and do not call recursively
            verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(oUsageProfilePart);
        }

        if ((dTotalProbability < 1 - dEpsilon) || (dTotalProbability > 1 + dEpsilon))
        {
            XmlLineNumber oXMLLineNumber = getXMLLineNumber(oUsageProfile);
            throw new RMPIIMException(RMPIMessageResource.IMM_INVALID_USAGE_PROFILE, String.valueOf(oXMLLineNumber.getLine()), false);
        }
    }

    /**
     * Verifies branching conditions and looping counts and recursive calls.
     * 
     * @param usageProfilePart is the usage profile part to verify
     * @throws RMPIIMException
     */
    private void verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(UsageProfilePartType usageProfilePart) throws RMPIIMException
    {
        UserInterfaceType oUserInterface = getUserInterfaceByName(usageProfilePart.getForUserInterface());
        // The user interface exists, because verifyUsageProfile has already rejected unknown names
        // ("31"). The walk starts at the provided service the interface exposes.
        String strUIComponentInstanceName = oUserInterface.getFromService().getFromComponentInstance();
        String strUIProvidedServiceName = oUserInterface.getFromService().getFromProvidedService();
        // tracks full provided service names for detection of recursive calls
        List<String> oTrackedFullProvidedServices = new ArrayList<String>();
        verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(usageProfilePart, strUIComponentInstanceName, strUIProvidedServiceName,
                oTrackedFullProvidedServices);
    }

    /**
     * Verifies branching conditions and looping counts and recursive calls.
     * 
     * @param usageProfilePart is the usage profile part to verify
     * @param componentInstanceName is the component instance name
     * @param providedServiceName is the provided service name
     * @param trackedFullProvidedServices tracks full provided service names for detection of recursive calls
     * @throws RMPIIMException
     */
    private void verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(UsageProfilePartType usageProfilePart, String componentInstanceName,
            String providedServiceName, List<String> trackedFullProvidedServices) throws RMPIIMException
    {
        // recursive calls check
        String strFullProvidedServiceName = componentInstanceName + RMP_DOT + providedServiceName;
        // The key has the form "instance.service", so the same provided service on two different
        // component instances counts as two distinct nodes. The concatenation turns a null instance
        // name into "null" rather than throwing.
        if (trackedFullProvidedServices.contains(strFullProvidedServiceName))
        {
            throw new RMPIIMException(RMPIMessageResource.IMM_USER_INTERFACE_CONTAINING_RECURSIVE_CALLS, usageProfilePart.getForUserInterface(), providedServiceName,
                    componentInstanceName, false);
        }
        // The tracked list holds only the current call path. The name is added before descending
        // and removed once this service's implementation has been walked. A service reached twice
        // through separate branches (A calls B, and A calls C which calls B) is therefore
        // accepted. Only a service that appears again on its own path (A calls B, which calls A)
        // raises "32".
        trackedFullProvidedServices.add(strFullProvidedServiceName);
        // the called services are provided, the service implementations must be there, propagate
        ComponentInstanceType oComponentInstance = getComponentInstance(componentInstanceName);
        String strComponentName = oComponentInstance.getForComponent();
        // A non-null implementation is expected here because earlier steps require it.
        // verifyComponents requires an implementation for every provided service ("19").
        // Connectors ("27") and user interfaces ("30") may only point at provided services.
        ServiceImplementationType oServiceImplementation = getServiceImplementation(strComponentName, providedServiceName);
        verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oServiceImplementation, trackedFullProvidedServices);
        // remove "tracker"
        trackedFullProvidedServices.remove(strFullProvidedServiceName);
    }

    /**
     * Verifies branching conditions and looping counts.
     * 
     * @param usageProfilePart is the usage profile part to verify
     * @param componentInstanceName is the component instance name
     * @param callPropagation is the call propagation to verify
     * @param trackedFullProvidedServices tracks full provided service names for detection of recursive calls
     * @throws RMPIIMException
     */
    private void verifyBranchingConditionsAndLoopingCounts(UsageProfilePartType usageProfilePart, String componentInstanceName,
            CallPropagationType callPropagation, List<String> trackedFullProvidedServices) throws RMPIIMException
    {

        // Internal activities are leaves and need no usage profile entry, so no branch handles
        // them. The service implementation itself is passed in as the root call propagation.
        if (callPropagation.isSetBranchingStructure())
        {
            // each branching condition must have a BC probability in the usage profile part
            BranchingStructureType oBranchingStructure = callPropagation.getBranchingStructure();
            BranchingStructureType.IfPart[] oIfParts = oBranchingStructure.getIfPartArray();
            double dProbabilityOfAllIfBranches = 0.0;
            String strConditionLabels = "";
            for (BranchingStructureType.IfPart oIfPart : oIfParts)
            {
                // The if part is walked before its own condition is looked up. An error inside a
                // nested branch is therefore reported before a missing condition of the enclosing
                // one.
                verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oIfPart, trackedFullProvidedServices);
                // if no - throw an error
                String strConditionLabel = oIfPart.getBranchingCondition();
                UsageProfilePartType.BCProbability oUsageProfilePartBCProbability = getUsageProfilePartBCProbability(usageProfilePart, strConditionLabel);
                if (oUsageProfilePartBCProbability == null)
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(usageProfilePart);
                    throw new RMPIIMException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_MISSING_BRANCHING_CONDITION_PROBABILITY, strConditionLabel, String.valueOf(oXMLLineNumber.getLine()),
                            false);
                }
                // The sum of all branching conditions must not exceed 1
                dProbabilityOfAllIfBranches += oUsageProfilePartBCProbability.getValue();
                // The labels are joined with "; " only for the "35" message.
                if (StringUtils.isEmpty(strConditionLabels))
                    strConditionLabels += strConditionLabel;
                else
                    strConditionLabels += RMP_SEMICOLON + strConditionLabel;
            }
            // If-branch probabilities may sum to at most 1, with no tolerance. The remainder is
            // left for the else part or for falling through. For example, conditions c1=0.6 and
            // c2=0.5 raise "35" with the labels "c1; c2".
            if (dProbabilityOfAllIfBranches > 1)
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(usageProfilePart);
                throw new RMPIIMException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_INVALID_BRANCHING_CONDITION_PROBABILITIES, strConditionLabels, String.valueOf(oXMLLineNumber
                        .getLine()), false);
            }
            if (oBranchingStructure.getElsePart() != null)
            {
                verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oBranchingStructure.getElsePart(),
                        trackedFullProvidedServices);
            }
        }
        else if (callPropagation.isSetLoopingStructure())
        {
            // the looping count must have an LC average or an LC probability distribution in the usage profile part
            LoopingStructureType oLoopingStructure = callPropagation.getLoopingStructure();
            String strLoopCount = oLoopingStructure.getLoopCount();
            // A loop count is satisfied by either an LC average or an LC probability distribution
            // with that label. Both cannot exist, since the two share one label space.
            if ((getUsageProfilePartLCAverage(usageProfilePart, strLoopCount) == null)
                    && (getUsageProfilePartLCProbabilityDistribution(usageProfilePart, strLoopCount) == null))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(usageProfilePart);
                throw new RMPIIMException(RMPIMessageResource.IMM_USAGE_PROFILE_PART_MISSING_LOOP_COUNT_LABEL, strLoopCount, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oLoopingStructure.getLoopingPart(), trackedFullProvidedServices);
        }
        else if (callPropagation.isSetParallelStructure())
        {
            // verify each parallel part
            ParallelStructureType oParallelStructure = callPropagation.getParallelStructure();
            CallPropagationType[] oParallelParts = oParallelStructure.getParallelPartArray();
            for (CallPropagationType oParallelPart : oParallelParts)
            {
                verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oParallelPart, trackedFullProvidedServices);
            }
        }
        else if (callPropagation.isSetRetryStructure())
        {
            RetryStructureType oRetryStructure = callPropagation.getRetryStructure();
            verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oRetryStructure.getRetryPart(), trackedFullProvidedServices);
        }
        else if (callPropagation.isSetMultiTryCatchStructure())
        {
            MultiTryCatchStructureType oMultiTryCatchStructure = callPropagation.getMultiTryCatchStructure();
            CallPropagationType[] oMultiTryCatchParts = oMultiTryCatchStructure.getMultiTryCatchPartArray();
            for (CallPropagationType oMultiTryCatchPart : oMultiTryCatchParts)
            {
                verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oMultiTryCatchPart, trackedFullProvidedServices);
            }
        }
        // calling activity: the called service must be connected, then follow the call into the providing component instance
        else if (callPropagation.isSetCallingActivity())
        {
            CallingActivityType oCallingActivity = callPropagation.getCallingActivity();
            String calledServiceName = oCallingActivity.getCalledService();
            // Connectors are unique per (instance, required service) pair ("12"), so the first
            // match is the only one. A call with no connector raises "37", naming
            // "instance.service" and the user interface.
            ComponentConnectorType oComponentConnector = getComponentConnectorFor(componentInstanceName, calledServiceName);
            if (oComponentConnector == null)
                throw new RMPIIMException(RMPIMessageResource.IMM_USER_INTERFACE_MISSING_COMPONENT_CONNECTOR, componentInstanceName + RMP_DOT + calledServiceName,
                        usageProfilePart.getForUserInterface(), false);
            String strFromComponentInstance = oComponentConnector.getFromService().getFromComponentInstance();
            String strFromProvidedServiceName = oComponentConnector.getFromService().getFromProvidedService();
            // The call is followed into the providing instance, so branch, loop and recursion
            // checks cover the whole call tree reachable from the user interface.
            verifyBranchingConditionsAndLoopingCountsAndRecursiveCalls(usageProfilePart, strFromComponentInstance, strFromProvidedServiceName,
                    trackedFullProvidedServices);
        }

        // sequential structure: verify each sequential part
        else if (callPropagation.isSetSequentialStructure())
        {
            CallPropagationType[] oSequentialParts = callPropagation.getSequentialStructure().getSequentialPartArray();
            for (CallPropagationType oSequentialPart : oSequentialParts)
            {
                verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oSequentialPart, trackedFullProvidedServices);
            }
        }
        // MVP structure: verify each MVP part
        else if (callPropagation.isSetMVPStructure())
        {
            for (CallPropagationType oMVPPart : callPropagation.getMVPStructure().getMVPPartArray())
            {
                verifyBranchingConditionsAndLoopingCounts(usageProfilePart, componentInstanceName, oMVPPart, trackedFullProvidedServices);
            }
        }
    }

    /**
     * Verifies component instances.
     * 
     * @param systemArchitecture is the system architecture to verify
     * @return all component instances with its component name inside.
     * @throws RMPIIMException
     */
    private HashMap<String, String> verifyComponentInstances(SystemArchitectureType systemArchitecture) throws RMPIIMException
    {
        // Maps each instance name to its component name, so that connector checks can resolve
        // component specifications without another lookup.
        HashMap<String, String> oListOfComponentInstanceInfo = new HashMap<String, String>();
        ComponentInstanceType[] oComponentInstances = systemArchitecture.getComponentInstanceArray();
        // all component instances are unique
        for (ComponentInstanceType oComponentInstance : oComponentInstances)
        {
            String strComponentInstanceName = oComponentInstance.getName();
            if (oListOfComponentInstanceInfo.containsKey(strComponentInstanceName))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentInstance);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()),
                        false);
            }
            // the component exists
            String strComponentName = oComponentInstance.getForComponent();
            ComponentType oComponent = getComponentByName(strComponentName);
            if (oComponent == null)
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentInstance);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_COMPONENT_IN_SYSTEM_ARCHITECTURE, strComponentInstanceName, strComponentName, String
                        .valueOf(oXMLLineNumber.getLine()), false);
            }
            oListOfComponentInstanceInfo.put(strComponentInstanceName, strComponentName);
        }
        return oListOfComponentInstanceInfo;
    }

    /**
     * Verifies component connectors and their component instances.
     * 
     * @param systemArchitecture is the system architecture with component connectors to verify
     * @param componentInstanceInfo is the component instance info to verify (from the other verifying method)
     * @throws RMPIIMException
     */
    private void verifyComponentConnectors(SystemArchitectureType systemArchitecture, HashMap<String, String> componentInstanceInfo) throws RMPIIMException
    {
        // all component connectors are unique
        List<String> oListOfComponentConnectorNames = new ArrayList<String>();
        ComponentConnectorType[] oComponentConnectors = systemArchitecture.getComponentConnectorArray();
        for (ComponentConnectorType oComponentConnector : oComponentConnectors)
        {
            String strForComponentInstanceName = oComponentConnector.getForService().getForComponentInstance();
            String strForRequiredServiceName = oComponentConnector.getForService().getForRequiredService();
            // A connector is identified by "forInstance.requiredService". Each required service of
            // an instance may be wired at most once, so a second connector for "c1.S" raises "12".
            String strComponentConnectorName = strForComponentInstanceName + RMP_DOT + strForRequiredServiceName;
            if (oListOfComponentConnectorNames.contains(strComponentConnectorName))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strForRequiredServiceName, strForComponentInstanceName, String
                        .valueOf(oXMLLineNumber.getLine()), false);
            }
            // the forComponentInstance exists in system architecture    
            if (!componentInstanceInfo.containsKey(strForComponentInstanceName))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strForComponentInstanceName, String
                        .valueOf(oXMLLineNumber.getLine()), false);
            }
            // the required service exists in its component
            String strComponentName1 = componentInstanceInfo.get(strForComponentInstanceName);
            // The required service is looked up in the component of the instance, not in the
            // global service list. Wiring a service that this component does not require fails
            // with "26".
            if (getRequiredService(strComponentName1, strForRequiredServiceName) == null)
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_EXISTING_REQUIRED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strForRequiredServiceName, strForComponentInstanceName,
                        String.valueOf(oXMLLineNumber.getLine()), false);
            }
            String strFromComponentInstanceName = oComponentConnector.getFromService().getFromComponentInstance();
            // the fromComponentInstance exists in system architecture
            if (!componentInstanceInfo.containsKey(strFromComponentInstanceName))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE, strFromComponentInstanceName,
                        String.valueOf(oXMLLineNumber.getLine()), false);
            }

            String strFromProvidedServiceName = oComponentConnector.getFromService().getFromProvidedService();
            // the fromService exists in the fromComponentInstance and its service is provided
            String strComponentName2 = componentInstanceInfo.get(strFromComponentInstanceName);
            // The target must be a service that the target instance's component provides ("27").
            // This ensures that a followed call reaches an existing implementation.
            if (getProvidedService(strComponentName2, strFromProvidedServiceName) == null)
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oComponentConnector);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_EXISTING_PROVIDED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE, strFromProvidedServiceName,
                        strFromComponentInstanceName, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            oListOfComponentConnectorNames.add(strComponentConnectorName);
        }
    }

    /**
     * Verifies LC averages and LC probability distributions.
     * 
     * @param usageProfilePart is the usage profile part to verify
     * @throws RMPIIMException
     */
    private void verifyLCAveragesAndLCProbabilityDistributions(UsageProfilePartType usageProfilePart) throws RMPIIMException
    {
        // LC averages and LC probability distributions share this one label list. A label used for
        // both, or twice in either, raises "9".
        List<String> oListOfLCLabels = new ArrayList<String>();
        UsageProfilePartType.LCAverage[] oLCAverages = usageProfilePart.getLCAverageArray();
        for (UsageProfilePartType.LCAverage oLCAverage : oLCAverages)
        {
            String strLCAverageLabel = oLCAverage.getLabel();
            if (oListOfLCLabels.contains(strLCAverageLabel))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oLCAverage);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_LOOP_COUNT_LABEL_IN_USAGE_PROFILE_PART, strLCAverageLabel, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            else
            {
                oListOfLCLabels.add(strLCAverageLabel);
            }
        }
        // all LC probability distributions are unique
        UsageProfilePartType.LCProbabilityDistribution[] oLCProbDistributions = usageProfilePart.getLCProbabilityDistributionArray();
        for (UsageProfilePartType.LCProbabilityDistribution oLCProbabilityDistribution : oLCProbDistributions)
        {
            String strLCPDLabel = oLCProbabilityDistribution.getLabel();
            if (oListOfLCLabels.contains(strLCPDLabel))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oLCProbabilityDistribution);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_LOOP_COUNT_LABEL_IN_USAGE_PROFILE_PART, strLCPDLabel, String.valueOf(oXMLLineNumber.getLine()), false);
            }
            else
            {
                double dEpsilon = 1D / (double) 1000000000;
                double dTotalProbability = 0;
                // all for LC items (resp. values) (within a LC probability distribution) are unique
                List<Integer> oListOfForLCValues = new ArrayList<Integer>();

                UsageProfilePartType.LCProbabilityDistribution.ForLCValue[] oForLCValues = oLCProbabilityDistribution.getForLCValueArray();
                for (UsageProfilePartType.LCProbabilityDistribution.ForLCValue oForLCValue : oForLCValues)
                {
                    int iForLCValue = oForLCValue.getForLCValue();
                    // Loop count values within one distribution must be distinct ("9.1"). Their
                    // probabilities must sum to 1 within the same 1e-9 tolerance ("9.2").
                    if (oListOfForLCValues.contains(iForLCValue))
                    {
                        XmlLineNumber oXMLLineNumber = getXMLLineNumber(oForLCValue);
                        throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_LOOP_COUNT_VALUE_IN_USAGE_PROFILE_PART, String.valueOf(iForLCValue), String.valueOf(oXMLLineNumber
                                .getLine()), false);
                    }
                    oListOfForLCValues.add(iForLCValue);
                    dTotalProbability += oForLCValue.getProbability();
                }

                // probability sums to 1.0
                if ((dTotalProbability < 1 - dEpsilon) || (dTotalProbability > 1 + dEpsilon))
                {
                    XmlLineNumber oXMLLineNumber = getXMLLineNumber(oLCProbabilityDistribution);
                    throw new RMPIIMException(RMPIMessageResource.IMM_INVALID_LOOP_COUNT_PROBABILITY_DISTRIBUTION_IN_USAGE_PROFILE_PART, strLCPDLabel, String.valueOf(oXMLLineNumber.getLine()),
                            false);
                }
                // The label is recorded only after the distribution has passed its own checks.
                oListOfLCLabels.add(strLCPDLabel);
            }
        }
    }

    /**
     * Verifies probabilities in a given usage profile.
     * @param usageProfilePart is the usage profile to verify.
     * @throws RMPIIMException
     */
    private void verifyProbabilities(UsageProfilePartType usageProfilePart) throws RMPIIMException
    {
        //all BC probabilities are unique
        List<String> oListOfBCProbabilityLabels = new ArrayList<String>();
        UsageProfilePartType.BCProbability[] oBCProbabilities = usageProfilePart.getBCProbabilityArray();
        for (UsageProfilePartType.BCProbability oBCProbability : oBCProbabilities)
        {
            String strBCProbabilityLabel = oBCProbability.getLabel();
            // Branching condition labels must be unique within a usage profile part ("10").
            // getUsageProfilePartBCProbability returns the first match.
            if (oListOfBCProbabilityLabels.contains(strBCProbabilityLabel))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oBCProbability);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_PROBABILITY_IN_USAGE_PROFILE_PART, strBCProbabilityLabel, String.valueOf(oXMLLineNumber.getLine()),
                        false);
            }
            else
            {
                oListOfBCProbabilityLabels.add(strBCProbabilityLabel);
            }
        }
    }

    /**
     * Verifies services in service specification of this input model.
     * 
     * @throws RMPIIMException
     */
    private void verifyServices() throws RMPIIMException
    {
        ServiceType[] oServices = getServices();
        List<String> oListOfServiceNames = new ArrayList<String>();
        for (ServiceType oService : oServices)
        {
            // all service names are unique, 
            String strServiceName = oService.getName();
            if (oListOfServiceNames.contains(strServiceName))
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_SERVICE, strServiceName, false);
            // The signaled failures of a service follow the handled-failure rules, so the failure
            // types must already be loaded.
            verifyHandledFailures(oService.getSignaledFailures());
            oListOfServiceNames.add(strServiceName);
        }
    }

    /**
     * Verifies components in component specification of this input model.
     * 
     * @throws RMPIIMException
     */
    private void verifyComponents() throws RMPIIMException
    {
        ComponentType[] oComponents = getComponents();
        List<String> oListOfComponents = new ArrayList<String>();
        for (ComponentType oComponent : oComponents)
        {
            // all components names are unique,
            String strComponentName = oComponent.getName();
            if (oListOfComponents.contains(strComponentName))
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_COMPONENT, strComponentName, false);
            // all required services of each component are unique, its service name exists in service specification.
            List<String> oRequiredServiceNames = verifyRequiredServices(oComponent);
            // all provided services of each component are unique, its service name exists in service specification.
            List<String> oProvidedServiceNames = verifyProvidedServices(oComponent);
            // #4 all service implementations of each component are unique, provided services must give an implementation, its service name exists in its component specification and its (service) is provided
            verifyServiceImplementations(oComponent, oProvidedServiceNames, oRequiredServiceNames);
            oListOfComponents.add(strComponentName);
        }
    }

    /**
     * Verifies required services of a given component. 
     * 
     * @param component is the given component
     * @return all required service names of that component
     * @throws RMPIIMException
     */
    private List<String> verifyRequiredServices(ComponentType component) throws RMPIIMException
    {
        String strComponentName = component.getName();
        ComponentType.RequiredService[] oRequiredServices = component.getRequiredServiceArray();
        List<String> oListOfRequiredServiceNames = new ArrayList<String>();
        // all required service names are unique
        for (ComponentType.RequiredService requiredService : oRequiredServices)
        {
            String strRequiredServiceName = requiredService.getFromService();
            if (oListOfRequiredServiceNames.contains(strRequiredServiceName))
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
            ServiceType oService = getServiceByName(strRequiredServiceName);
            // required services are specified in service specification            
            if (oService == null)
            {
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_REQUIRED_SERVICE_IN_COMPONENT, strRequiredServiceName, strComponentName, false);
            }
            oListOfRequiredServiceNames.add(strRequiredServiceName);
        }
        return oListOfRequiredServiceNames;
    }

    /**
     * Verifies provided services of a given component. 
     * 
     * @param component is the given component
     * @return all provided service names of that component
     * @throws RMPIIMException
     */
    private List<String> verifyProvidedServices(ComponentType component) throws RMPIIMException
    {
        String strComponentName = component.getName();
        ComponentType.ProvidedService[] oProvidedServices = component.getProvidedServiceArray();
        List<String> oListOfProvidedServiceNames = new ArrayList<String>();
        // all provided service names are unique
        for (ComponentType.ProvidedService providedService : oProvidedServices)
        {
            String strProvidedServiceName = providedService.getForService();
            if (oListOfProvidedServiceNames.contains(strProvidedServiceName))
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_PROVIDED_SERVICE_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
            ServiceType oService = getServiceByName(strProvidedServiceName);
            // provided services are specified in service specification            
            if (oService == null)
            {
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_DECLARED_PROVIDED_SERVICE_IN_COMPONENT, strProvidedServiceName, strComponentName, false);
            }
            oListOfProvidedServiceNames.add(strProvidedServiceName);
        }
        return oListOfProvidedServiceNames;
    }

    /**
     * Verifies user interfaces of this input model.
     * 
     * @throws RMPIIMException
     */
    private void verifyUserInterfaces() throws RMPIIMException
    {
        UserInterfaceType[] oUserInterfaces = getUserInterfaces();
        List<String> oListOfUserInterfaceNames = new ArrayList<String>();
        for (UserInterfaceType oUserInterface : oUserInterfaces)
        {
            // user interfaces are unique
            String strUserInterfaceName = oUserInterface.getName();
            if (oListOfUserInterfaceNames.contains(strUserInterfaceName))
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_USER_INTERFACE, strUserInterfaceName, false);
            // the component instance exists in service architecture
            String strFromComponentInstanceName = oUserInterface.getFromService().getFromComponentInstance();
            ComponentInstanceType oComponentInstance = getComponentInstance(strFromComponentInstanceName);
            // The user interface must name an existing component instance ("29"). Its service must
            // be one that the instance's component provides ("30").
            if (oComponentInstance == null)
                throw new RMPIIMException(RMPIMessageResource.IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_COMPONENT_INSTANCE, strUserInterfaceName, strFromComponentInstanceName, false);
            // the provided service exists in its component specification
            String strComponentName = oComponentInstance.getForComponent();
            String strFromProvidedServiceName = oUserInterface.getFromService().getFromProvidedService();
            if (getProvidedService(strComponentName, strFromProvidedServiceName) == null)
                throw new RMPIIMException(RMPIMessageResource.IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_PROVIDED_SERVICE, strUserInterfaceName, strFromProvidedServiceName,
                        strFromComponentInstanceName, false);
            oListOfUserInterfaceNames.add(strUserInterfaceName);
        }
    }

    /**
     * Verifies failure types of this input model.
     * 
     * @throws RMPIIMException
     */
    private void verifyFailureTypes() throws RMPIIMException
    {
        //#1 all failure types are unique and none of them is named F0, ALL or NONE
        m_oPropagatingFailureTypes = new HashSet<String>();
        m_oStoppingFailureTypes = new HashSet<String>();
        FailureTypeType[] oFailureTypes = getFailureTypes();
        for (FailureTypeType oFailureType : oFailureTypes)
        {
            String strFailureTypeName = oFailureType.getName();
            // F0, ALL and NONE are reserved. F0 marks a failure-free input, and ALL or NONE are
            // whole-value keywords for handled failures, so a failure type with one of these names
            // would be ambiguous.
            if ((RMP_F0.equals(strFailureTypeName)) || (RMP_ALL.equals(strFailureTypeName)) || (RMP_NONE.equals(strFailureTypeName)))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oFailureType);
                throw new RMPIIMException(RMPIMessageResource.IMM_NOT_ALLOWED_FAILURE_TYPE, strFailureTypeName, String.valueOf(oXMLLineNumber.getLine()),
                        String.valueOf(oXMLLineNumber.getColumn()), false);
            }
            // Names must be unique across both kinds, so a name cannot be both propagating and
            // stopping.
            if ((m_oPropagatingFailureTypes.contains(strFailureTypeName)) || (m_oStoppingFailureTypes.contains(strFailureTypeName)))
            {
                XmlLineNumber oXMLLineNumber = getXMLLineNumber(oFailureType);
                throw new RMPIIMException(RMPIMessageResource.IMM_DUPLICATED_FAILURE_TYPE, strFailureTypeName, String.valueOf(oXMLLineNumber.getLine()),
                        String.valueOf(oXMLLineNumber.getColumn()), false);
            }
            // Every type that is not propagating is filed as stopping.
            if (oFailureType.getType() == FailureTypeType.Type.PROPAGATING_FAILURE_TYPE)
                m_oPropagatingFailureTypes.add(strFailureTypeName);
            else
                m_oStoppingFailureTypes.add(strFailureTypeName);
        }
    }

    /**
     * Gets service by name, the name is unique and globally defined in service specification
     * 
     * @param serviceName is the service name to get
     * @return the service if found otherwise null
     */
    public ServiceType getServiceByName(String serviceName)
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Service[@name='"
                + serviceName + "']";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        // Names are checked for uniqueness during validation, so the first match is taken.
        return (ServiceType) oXmlObjects[0];
    }

    /**
     * Gets component by name, the name is unique and globally defined in component specification.
     * 
     * @param componentName is the component name to get
     * @return the component if found otherwise null
     */
    public ComponentType getComponentByName(String componentName)
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
                + componentName + "']";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (ComponentType) oXmlObjects[0];
    }

    /**
     * Gets user interface by name, the name is unique and globally defined in service architecture.
     * 
     * @param userInterfaceName is the user interface name to get
     * @return the user interface if found otherwise null
     */
    public UserInterfaceType getUserInterfaceByName(String userInterfaceName)
    {
        // A blank name returns null without querying.
        if (StringUtils.isBlank(userInterfaceName))
            return null;
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:UserInterface[@name='"
                + userInterfaceName + "']";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (UserInterfaceType) oXmlObjects[0];
    }

    /**
     * Gets all user interfaces in service architecture.
     * 
     * @return all user interfaces if found otherwise null
     */
    public UserInterfaceType[] getUserInterfaces()
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:UserInterface";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (UserInterfaceType[]) oXmlObjects;
    }

    /**
     * Gets all services in service specification.
     * 
     * @return all services if found otherwise null
     */
    public ServiceType[] getServices()
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Service";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (ServiceType[]) oXmlObjects;
    }

    /**
     * Gets all failure types in service specification.
     * 
     * @return all failure types if found otherwise null.
     */
    public FailureTypeType[] getFailureTypes()
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:FailureType";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (FailureTypeType[]) oXmlObjects;
    }

    /**
     * Gets the system architecture of this input model.
     * 
     * @return the system architecture if found otherwise null.
     */
    public SystemArchitectureType getSystemArchitecture()
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (SystemArchitectureType) oXmlObjects[0];
    }

    /**
     * Gets all components in component specification.
     * 
     * @return all components if found otherwise null.
     */
    public ComponentType[] getComponents()
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (ComponentType[]) oXmlObjects;
    }

    /**
     * Gets the usage profile of this input model.
     * 
     * @return the usage profile if found otherwise null.
     */
    public UsageProfileType getUsageProfile()
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:UsageProfile";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (UsageProfileType) oXmlObjects[0];
    }

    /**
     * Gets the BC Probability with the given label in a given usage profile part.
     * 
     * @param usageProfilePart is the usage profile part to get from.
     * @param branchingConditionLabel is the branching condition label.
     * @return the BC Probability if found otherwise null.
     */
    public UsageProfilePartType.BCProbability getUsageProfilePartBCProbability(UsageProfilePartType usageProfilePart, String branchingConditionLabel)
    {
        for (UsageProfilePartType.BCProbability oBCProbability : usageProfilePart.getBCProbabilityArray())
        {
            if (oBCProbability.getLabel().equals(branchingConditionLabel))
            {
                return oBCProbability;
            }
        }
        return null;
    }

    /**
     * Gets the LC average with the given label in a given usage profile part.
     * 
     * @param usageProfilePart is the usage profile part to get from.
     * @param loopingCountLabel is the looping count label, the name of looping count in that usage profile part.
     * @return the LC average if found otherwise null.
     */
    public UsageProfilePartType.LCAverage getUsageProfilePartLCAverage(UsageProfilePartType usageProfilePart, String loopingCountLabel)
    {
        for (UsageProfilePartType.LCAverage oLCAverage : usageProfilePart.getLCAverageArray())
        {
            if (oLCAverage.getLabel().equals(loopingCountLabel))
            {
                return oLCAverage;
            }
        }
        return null;
    }

    /**
     * Gets the LC Probability Distribution with the given label in a given usage profile part.
     * 
     * @param usageProfilePart is the usage profile part to get from.
     * @param loopingCountLabel is the looping count label, the name of looping count in that usage profile part.
     * @return the LC Probability Distribution if found otherwise null.
     */
    public UsageProfilePartType.LCProbabilityDistribution getUsageProfilePartLCProbabilityDistribution(UsageProfilePartType usageProfilePart, String loopingCountLabel)
    {
        for (UsageProfilePartType.LCProbabilityDistribution oLCProbabilityDistribution : usageProfilePart.getLCProbabilityDistributionArray())
        {
            if (oLCProbabilityDistribution.getLabel().equals(loopingCountLabel))
            {
                return oLCProbabilityDistribution;
            }
        }
        return null;
    }

    /**
     * Gets component connector for a given component instance and required (service call).
     * 
     * @param componentInstanceName is the component instance name to get.
     * @param requiredServiceName is the required service name (the service call) to get.
     * @return the component connector if found otherwise null.
     */
    public ComponentConnectorType getComponentConnectorFor(String componentInstanceName, String requiredServiceName)
    {
        String strXPath = RMP_NAMESPACE_DECLARATION
                + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:ComponentConnector";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        for (XmlObject oXmlObject : oXmlObjects)
        {
            ComponentConnectorType oComponentConnectorType = (ComponentConnectorType) oXmlObject;
            ComponentConnectorType.ForService oForService = oComponentConnectorType.getForService();
            // StringUtils.equals accepts null on either side, so a connector with a missing
            // attribute simply does not match.
            if (StringUtils.equals(componentInstanceName, oForService.getForComponentInstance())
                    && StringUtils.equals(requiredServiceName, oForService.getForRequiredService()))
            {
                return oComponentConnectorType;
            }
        }
        return null;
    }

    /**
     * Gets the component instance for a given component instance name.
     * 
     * @param componentInstanceName is the component instance name to get.
     * @return the component instance if found otherwise null.
     */
    public ComponentInstanceType getComponentInstance(String componentInstanceName)
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:SystemReliabilityModel/tns:SystemArchitecture/tns:ComponentInstance[@name='"
                + componentInstanceName + "']";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (ComponentInstanceType) oXmlObjects[0];
    }

    /**
     * Gets service implementation for a given component name and provided service (the service to implement).
     * 
     * @param componentName is the component name to get.
     * @param providedServiceName is the provided service name (the service which the component implements).
     * @return the service implementation if exists otherwise null
     */
    public ServiceImplementationType getServiceImplementation(String componentName, String providedServiceName)
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
                + componentName + "']/tns:ServiceImplementation[@forService='" + providedServiceName + "']";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (ServiceImplementationType) oXmlObjects[0];
    }

    /**
     * Gets required service by given component name and from service name (the resource to consume).
     * 
     * @param componentName is the component name to get.
     * @param fromServiceName is the from service name which is same as required service name.
     * @return the required service if exists otherwise null.
     */
    public ComponentType.RequiredService getRequiredService(String componentName, String fromServiceName)
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
                + componentName + "']/tns:RequiredService[@fromService='" + fromServiceName + "']";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (ComponentType.RequiredService) oXmlObjects[0];
    }

    /**
     * Gets provided service (implemented service) by given component name and for service name (the responsibility).
     * 
     * @param componentName is the component name to get.
     * @param forServiceName is the for service name (the service the component implements) which is same as provided service name.
     * @return the provided service if exists otherwise null.
     */
    public ComponentType.ProvidedService getProvidedService(String componentName, String forServiceName)
    {
        String strXPath = RMP_NAMESPACE_DECLARATION + "$this/tns:SystemReliabilityModeling/tns:ComponentReliabilitySpecification/tns:Component[@name='"
                + componentName + "']/tns:ProvidedService[@forService='" + forServiceName + "']";
        XmlObject[] oXmlObjects = m_oXmlObject.selectPath(strXPath);
        if (oXmlObjects == null || oXmlObjects.length == 0)
        {
            return null;
        }
        return (ComponentType.ProvidedService) oXmlObjects[0];
    }

    /**
     * Gets the number of all propagating failure types.
     * 
     * @return the number of all propagating failure types.
     */
    public int getNumberOfPropagatingFailureTypes()
    {
        return (m_oPropagatingFailureTypes.size());
    }

    /**
     * Gets the number of all stopping failure types.
     * 
     * @return the number of all stopping failure types.
     */
    public int getNumberOfStoppingFailureTypes()
    {
        return (m_oStoppingFailureTypes.size());
    }

    /**
     * Gets AFS, the set of singleton sets, one for each stopping failure type.
     * 
     * @return AFS, the set of singleton sets of all stopping failure types.
     */
    public Set<Set<String>> getAFS()
    {
        if (m_oAFS == null)
        {
            // Each stopping type becomes a one-element set, e.g. stopping types S1 and S2 give
            // {{S1},{S2}}. The result is cached until setInputModel clears it.
            m_oAFS = new HashSet<Set<String>>();
            for (String strStoppingFailureType : m_oStoppingFailureTypes)
            {
                Set<String> oSet = new HashSet<String>();
                oSet.add(strStoppingFailureType);
                m_oAFS.add(oSet);
            }
        }
        return (m_oAFS);
    }

    /**
     * Gets all incoming/ outgoing failures. AIOS is the power set of all propagating failure types which contains all possible subsets of 
     * all propagating failure types.
     * 
     * @return all incoming/outgoing failures, AIOS which contains all possible subsets of all propagating failure types.
     */
    public Set<Set<String>> getAIOS()
    {
        if (m_oAIOS == null)
        {
            // Guava's powerSet holds 2^n subsets, including the empty set. Three propagating types
            // F1, F2, F3 give 8 subsets, from {} to {F1,F2,F3}. The result is an unmodifiable
            // view, and Guava rejects a set with more than 30 elements. It is cached until the
            // next setInputModel.
            m_oAIOS = Sets.powerSet(m_oPropagatingFailureTypes);
        }
        return (m_oAIOS);
    }

    /**
     * Gets all errors kept during initialization of the input model parsing.
     * 
     * @return all errors kept during initialization of the input model parsing.
     */
    public List<XmlError> getXMLErrors()
    {
        return m_oXMLErrors;
    }

    /**
     * Sets if the internal action IAs of each service implementation need be assured in no duplicates. Default=no.
     * 
     * @param isVerifyingDuplicatedIANames indicates whether to "isverify" in no duplicates of IAs in a service implementation.
     */
    public void setIsVerifyingDuplicatedIANames(boolean isVerifyingDuplicatedIANames)
    {
        m_isVerifyingDuplicatedIANames = isVerifyingDuplicatedIANames;
    }

    /**
     * Sets the RMPI XML input file name.
     * 
     * @param inputModelFilename is the RMPI XML input file name.
     * @throws RMPIIMException
     */
    public void setInputModelFilename(String inputModelFilename) throws RMPIIMException
    {
        try
        {
            try
            {
                File oFile = new File(inputModelFilename);
                // A missing file is reported as "1" before any read is attempted.
                if (!oFile.exists())
                {
                    throw new RMPIIMException(RMPIMessageResource.IMM_NON_EXISTING_INPUT_MODEL_FILE, inputModelFilename, false);
                }
                setInputModel(FileUtils.readFileToString(oFile));
                m_isValid = true;
            }
            catch (IOException oIOEx)
            {
                throw new RMPIIMException(RMPIMessageResource.IMM_UNEXPECTED_EXCEPTION, oIOEx, false);
            }
        }
        catch (RMPIIMException oEx)
        {
            // Any failure, including a missing or unreadable file, leaves the modeler marked
            // invalid.
            m_isValid = false;
            throw oEx;
        }
    }

}
