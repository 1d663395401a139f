package jp.ac.talvinor.message;

import java.util.ListResourceBundle;

/**
 * Class RMPIMessageResource contains RMPI resource messages.
 * <br><br>
 * Constant names start with the prefix of the part of the application
 * raising the message ("IMM_" for the input model manager, "CLI_" for the
 * client, "SA_" for the model analyzer), followed by a description of
 * the message.
 * <br><br>
 * An example is as follows.
 * <br><br>
 * <pre>
 * IMM_NON_EXISTING_INPUT_MODEL_FILE
 * </pre>
 */
public class RMPIMessageResource 
extends ListResourceBundle
{
    //======================================================================
    /*
     * RMPI Model generator (Input Model Manager: IMM).
     * 0-99
     */

    
    /**
     * "The input model file '{0}' is not existing."
     */
    public static final String IMM_NON_EXISTING_INPUT_MODEL_FILE = "1";

    /**
     * "Unexpected exception: {0}."
     */
    public static final String IMM_UNEXPECTED_EXCEPTION = "2";

    /**
     * "The input model is invalid."
     */
    public static final String IMM_INVALID_INPUT_MODEL = "3";
           
    /**
     * "The input model is invalid: Duplicated user interface '{0}'."
     */
    public static final String IMM_DUPLICATED_USER_INTERFACE = "4";

    /**
     * "The input model is invalid: Duplicated service '{0}'."
     */
    public static final String IMM_DUPLICATED_SERVICE = "5";
        
    /**
     * "The input model is invalid: Duplicated component '{0}'."
     */
    public static final String IMM_DUPLICATED_COMPONENT = "7";
    
    /**
     * "The input model is invalid: Total probability for usage profile parts in a usage profile must be 1.0. Error location: Line {0}."
     */
    public static final String IMM_INVALID_USAGE_PROFILE = "8";

    /**
     * "The input model is invalid: Duplicated loop count label '{0}' in a usage profile part. Error location: Line {1}."
     */
    public static final String IMM_DUPLICATED_LOOP_COUNT_LABEL_IN_USAGE_PROFILE_PART = "9";
    
    /**
     * "The input model is invalid: Duplicated loop count value '{0}' in a loop count probability distribution. Error location: Line {1}."
     */
    public static final String IMM_DUPLICATED_LOOP_COUNT_VALUE_IN_USAGE_PROFILE_PART = "9.1";
    
    /**
     * "The input model is invalid: Total probability for a probability distribution of loop count label '{0}' must be 1.0. Error location: Line {1}."
     */
    public static final String IMM_INVALID_LOOP_COUNT_PROBABILITY_DISTRIBUTION_IN_USAGE_PROFILE_PART = "9.2";
    
    /**
     * "The input model is invalid: Duplicated branching condition probability label '{0}' in a usage profile part. Error location: Line {1}."
     */
    public static final String IMM_DUPLICATED_PROBABILITY_IN_USAGE_PROFILE_PART = "10";
    
    /**
     * "The input model is invalid: Duplicated component instance '{0}'. Error location: Line {1}."
     */
    public static final String IMM_DUPLICATED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE = "11";
     
     
    /**
     * "The input model is invalid: Duplicated component connector for required service '{0}' of component instance '{1}'. Error location: Line {2}."
     */
    public static final String IMM_DUPLICATED_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE = "12";
    
    /**
     * "The input model is invalid: Duplicated required service '{0}' in component '{1}'."
     */
    public static final String IMM_DUPLICATED_REQUIRED_SERVICE_IN_COMPONENT = "13";
    
    /**
     * "The input model is invalid: Required service '{0}' of component '{1}' has not been declared in the service list."
     */
    public static final String IMM_NOT_DECLARED_REQUIRED_SERVICE_IN_COMPONENT = "14";
    
    /**
     * "The input model is invalid: Duplicated provided service '{0}' in component '{1}'."
     */
    public static final String IMM_DUPLICATED_PROVIDED_SERVICE_IN_COMPONENT = "15";
    
    /**
     * "The input model is invalid: Provided service '{0}' of component '{1}' has not been declared in the service list."
     */
    public static final String IMM_NOT_DECLARED_PROVIDED_SERVICE_IN_COMPONENT = "16";

    /**
     * "The input model is invalid: Duplicated service implementation for service '{0}' in component '{1}'."
     */
    public static final String IMM_DUPLICATED_SERVICE_IMPLEMENTATION_IN_COMPONENT = "17";

    /**
     * "The input model is invalid: There is no provided service '{0}' for service implementation in component '{1}'."
     */
    public static final String IMM_NOT_FOR_PROVIDED_SERVICE_IMPLEMENTATION_IN_COMPONENT = "18";

    /**
     * "The input model is invalid: Missing a service implementation for provided service '{0}' in component '{1}'."
     */
    public static final String IMM_MISSING_SERVICE_IMPLEMENTATION_IN_COMPONENT = "19";
    
    /**
     * "The input model is invalid: Redundant required service '{0}' in component '{1}'."
     */
    public static final String IMM_REDUNDANT_REQUIRED_SERVICE_IN_COMPONENT = "20";

    /**
     * "The input model is invalid: There is an internal activity with total failure probability for input of '{0}' greater than 1.0. Error location: Line {1}."
     */
    public static final String IMM_INVALID_INTERNAL_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT = "21";

    /**
     * "The input model is invalid:  There is a calling activity referring to non-existing required service '{0}' in the service implementation for provided service '{1}' in component '{2}'."
     */
    public static final String IMM_INVALID_CALLING_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT = "22";

    /**
     * "The input model is invalid: Duplicated internal activity name '{0}' in the service implementation for provided service '{1}' in component '{2}'."
     */
    public static final String IMM_DUPLICATED_INTERNAL_ACTIVITY_NAME_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT = "23";
        
    /**
     * "The input model is invalid: The component instance '{0}' refers to non-existing component '{1}'. Error location: Line {2}."
     */
    public static final String IMM_NOT_DECLARED_COMPONENT_IN_SYSTEM_ARCHITECTURE = "24";
    
    /**
     * "The input model is invalid: There is a component connector referring to non-existing component instance '{0}'. Error location: Line {1}."
     */
    public static final String IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE = "25";

    /**
     * "The input model is invalid: There is a component connector referring to non-existing required service '{0}' of component instance '{1}'. Error location: Line {2}."
     */
    public static final String IMM_NOT_EXISTING_REQUIRED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE = "26";
     
    /**
     * "The input model is invalid: There is a component connector referring to non-existing provided service '{0}' of component instance '{1}'. Error location: Line {2}."
     */
    public static final String IMM_NOT_EXISTING_PROVIDED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE = "27";

    /**
     * "The input model is invalid: User interface '{0}' refers to non-existing component instance '{1}' in the system architecture."
     */
    public static final String IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_COMPONENT_INSTANCE = "29";

    /**
     * "The input model is invalid: User interface '{0}' refers to non-existing provided service '{1}' of component instance '{2}'."
     */
    public static final String IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_PROVIDED_SERVICE = "30";

    /**
     * "The input model is invalid: There is a usage profile part referring to non-existing user interface '{0}'. Error location: Line {1}."
     */
    public static final String IMM_USAGE_PROFILE_PART_REFERRING_TO_NON_EXISTING_USER_INTERFACE = "31";

    /**
     * "The input model is invalid: Service implementation for user interface '{0}' contains a recursive call to provided service '{1}' of component instance '{2}'."
     */
    public static final String IMM_USER_INTERFACE_CONTAINING_RECURSIVE_CALLS = "32";

    /**
     * "The input model is invalid: Missing a branching condition probability with label '{0}' in a usage profile part. Error location: Line {1}."
     */
    public static final String IMM_USAGE_PROFILE_PART_MISSING_BRANCHING_CONDITION_PROBABILITY = "34";

    /**
     * "The input model is invalid: Invalid usage profile part because the total probability of '{0}' is greater than 1.0. Error location: Line {1}."
     */
    public static final String IMM_USAGE_PROFILE_PART_INVALID_BRANCHING_CONDITION_PROBABILITIES = "35";
    
    /**
     * "The input model is invalid: Missing a loop count average or a loop count probability distribution with label '{0}' in a usage profile part. Error location: Line {1}."
     */
    public static final String IMM_USAGE_PROFILE_PART_MISSING_LOOP_COUNT_LABEL = "36";

    /**
     * "The input model is invalid: Missing component connector for '{0}' in the system architecture used by user interface '{1}'."
     */
    public static final String IMM_USER_INTERFACE_MISSING_COMPONENT_CONNECTOR = "37";
    
    /**
     * "The input model is invalid: Duplicated failure type '{0}'. Error location: Line {1}."
     */
    public static final String IMM_DUPLICATED_FAILURE_TYPE = "38";

    /**
     * "The input model is invalid: Failure type '{0}' is not allowed. Error location: Line {1}."
     */
    public static final String IMM_NOT_ALLOWED_FAILURE_TYPE = "39";

    
    /**
     * "The input model is invalid: Failure type '{0}' has not been declared. Error location: Line {1}."
     */
    public static final String IMM_NOT_DECLARED_FAILURE_TYPE = "40";

    /**
     * "The input model is invalid: A set of failure types is duplicated . Error location: Line {0}."
     */
    public static final String IMM_DUPLICATED_FAILURE_TYPES_SET = "43";

    /**
     * "The input model is invalid: A set of failure types is now allowed. Error location: Line {0}."
     */
    public static final String IMM_NOT_ALLOWED_FAILURE_TYPES_SET = "44";

    /**
     * "The input model is invalid: The value '{0}' for minimum majority size is invalid. Error location: Line {1}."
     */
    public static final String IMM_MVP_STRUCTURE_INVALID_MIN_MAJORITY_SIZE = "46";
    
    /**
     * "The input model is invalid: Invalid agreement of errors vector - Element for '{0}' errors are duplicated. Error location: Line {1}."
     */
    public static final String IMM_MVP_STRUCTURE_DUPLICATED_ELEMENT_IN_AGREEMENT_OF_ERRORS_VECTOR = "47";
    
    /**
     * "The input model is invalid: Invalid number of errors in the agreement of errors vector. Error location: Line {1}."
     */
    public static final String IMM_MVP_STRUCTURE_INVALID_NUMBER_OF_ERRORS_IN_AGREEMENT_OF_ERRORS_VECTOR = "48";
    
    
    //======================================================================

    /*
     * RMPI client (CLI).
     * 100-199
     */
    
    /**
     * "Unexpected exception: {0}."
     */
    public static final String CLI_UNEXPECTED_EXCEPTION = "101";
    
    //======================================================================

    /*
     * RMPI model analyzer (SA).
     * 200-299
     */
            
     /**
      * "Unexpected exception: {0}."
      */
     public static final String SA_UNEXPECTED_EXCEPTION = "201";

    /**
     * The static constant contents array binds the key values 
     * (left) to their respective message strings (right).
     */
    private static final Object[][] CONTENTS = 
    {
        // 0-99 stands for IM: Model Generator
        {IMM_NON_EXISTING_INPUT_MODEL_FILE,
            "The input model file ''{0}'' is not existing."},   
        
        {IMM_UNEXPECTED_EXCEPTION,
            "Unexpected exception: {0}."},

        {IMM_INVALID_INPUT_MODEL,
            "The input model is invalid."},
            
        {IMM_DUPLICATED_USER_INTERFACE,
            "The input model is invalid: Duplicated user interface ''{0}''."},
        
        {IMM_DUPLICATED_SERVICE,
            "The input model is invalid: Duplicated service ''{0}''."},
            
        {IMM_DUPLICATED_COMPONENT,
            "The input model is invalid: Duplicated component ''{0}''."},
            
        {IMM_INVALID_USAGE_PROFILE,
            "The input model is invalid: Total probability for usage profile parts in a usage profile must be 1.0. Error location: Line {0}."},
            
        {IMM_DUPLICATED_LOOP_COUNT_LABEL_IN_USAGE_PROFILE_PART,
            "The input model is invalid: Duplicated loop count label ''{0}'' in a usage profile part. Error location: Line {1}."},
            
        {IMM_DUPLICATED_LOOP_COUNT_VALUE_IN_USAGE_PROFILE_PART,
            "The input model is invalid: Duplicated loop count value ''{0}'' in a loop count probability distribution. Error location: Line {1}."},
        
        {IMM_INVALID_LOOP_COUNT_PROBABILITY_DISTRIBUTION_IN_USAGE_PROFILE_PART,
            "The input model is invalid: Total probability for a probability distribution of loop count label ''{0}'' must be 1.0. Error location: Line {1}."},
            
        {IMM_DUPLICATED_PROBABILITY_IN_USAGE_PROFILE_PART,
            "The input model is invalid: Duplicated branching condition probability label ''{0}'' in a usage profile part. Error location: Line {1}."},

        {IMM_DUPLICATED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE,
            "The input model is invalid: Duplicated component instance ''{0}''. Error location: Line {1}."},
        
        {IMM_DUPLICATED_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE,
            "The input model is invalid: Duplicated component connector for required service ''{0}'' of component instance ''{1}''. Error location: Line {2}."},
        
        {IMM_DUPLICATED_REQUIRED_SERVICE_IN_COMPONENT,
            "The input model is invalid: Duplicated required service ''{0}'' in component ''{1}''."},
        
        {IMM_NOT_DECLARED_REQUIRED_SERVICE_IN_COMPONENT,
            "The input model is invalid: Required service ''{0}'' of component ''{1}'' has not been declared in the service list."},
        
        {IMM_DUPLICATED_PROVIDED_SERVICE_IN_COMPONENT,
            "The input model is invalid: Duplicated provided service ''{0}'' in component ''{1}''."},
        
        {IMM_NOT_DECLARED_PROVIDED_SERVICE_IN_COMPONENT,
            "The input model is invalid: Provided service ''{0}'' of component ''{1}'' has not been declared in the service list."},

        {IMM_DUPLICATED_SERVICE_IMPLEMENTATION_IN_COMPONENT,
            "The input model is invalid: Duplicated service implementation for service ''{0}'' in component ''{1}''."},

        {IMM_NOT_FOR_PROVIDED_SERVICE_IMPLEMENTATION_IN_COMPONENT,
            "The input model is invalid: There is no provided service ''{0}'' for service implementation in component ''{1}''."},

        {IMM_MISSING_SERVICE_IMPLEMENTATION_IN_COMPONENT,
            "The input model is invalid: Missing a service implementation for provided service ''{0}'' in component ''{1}''."},
            
        {IMM_REDUNDANT_REQUIRED_SERVICE_IN_COMPONENT,
            "The input model is invalid: Redundant required service ''{0}'' in component ''{1}''."},

        {IMM_INVALID_INTERNAL_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT,
            "The input model is invalid: There is an internal activity with total failure probability for input of ''{0}'' greater than 1.0. Error location: Line {1}."},

        {IMM_INVALID_CALLING_ACTIVITY_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT,
            "The input model is invalid:  There is a calling activity referring to non-existing required service ''{0}'' in the service implementation for provided service ''{1}'' in component ''{2}''."},

        {IMM_DUPLICATED_INTERNAL_ACTIVITY_NAME_IN_SERVICE_IMPLEMENTATION_IN_COMPONENT,
            "The input model is invalid: Duplicated internal activity name ''{0}'' in the service implementation for provided service ''{1}'' in component ''{2}''."},

        {IMM_NOT_DECLARED_COMPONENT_IN_SYSTEM_ARCHITECTURE,    
            "The input model is invalid: The component instance ''{0}'' refers to non-existing component ''{1}''. Error location: Line {2}."},

        {IMM_NOT_DECLARED_COMPONENT_INSTANCE_IN_SYSTEM_ARCHITECTURE,
            "The input model is invalid: There is a component connector referring to non-existing component instance ''{0}''. Error location: Line {1}."},
            
        {IMM_NOT_EXISTING_REQUIRED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE,
            "The input model is invalid: There is a component connector referring to non-existing required service ''{0}'' of component instance ''{1}''. Error location: Line {2}."},
        
        {IMM_NOT_EXISTING_PROVIDED_SERVICE_IN_COMPONENT_CONNECTOR_IN_SYSTEM_ARCHITECTURE,
            "The input model is invalid: There is a component connector referring to non-existing provided service ''{0}'' of component instance ''{1}''. Error location: Line {2}."},

        {IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_COMPONENT_INSTANCE, 
            "The input model is invalid: User interface ''{0}'' refers to non-existing component instance ''{1}'' in the system architecture."}, 

        {IMM_USER_INTERFACE_REFERRING_TO_NON_EXISTING_PROVIDED_SERVICE, 
            "The input model is invalid: User interface ''{0}'' refers to non-existing provided service ''{1}'' of component instance ''{2}''."},
        
        {IMM_USAGE_PROFILE_PART_REFERRING_TO_NON_EXISTING_USER_INTERFACE,
            "The input model is invalid: There is a usage profile part referring to non-existing user interface ''{0}''. Error location: Line {1}."}, 

        {IMM_USER_INTERFACE_CONTAINING_RECURSIVE_CALLS,
            "The input model is invalid: Service implementation for user interface ''{0}'' contains a recursive call to provided service ''{1}'' of component instance ''{2}''."}, 

        {IMM_USAGE_PROFILE_PART_MISSING_BRANCHING_CONDITION_PROBABILITY,
            "The input model is invalid: Missing a branching condition probability with label ''{0}'' in a usage profile part. Error location: Line {1}."},
            
        {IMM_USAGE_PROFILE_PART_INVALID_BRANCHING_CONDITION_PROBABILITIES,
            "The input model is invalid: Invalid usage profile part because the total probability of ''{0}'' is greater than 1.0. Error location: Line {1}."},

        {IMM_USAGE_PROFILE_PART_MISSING_LOOP_COUNT_LABEL,
            "The input model is invalid: Missing a loop count average or a loop count probability distribution with label ''{0}'' in a usage profile part. Error location: Line {1}."},

        {IMM_USER_INTERFACE_MISSING_COMPONENT_CONNECTOR,
            "The input model is invalid: Missing component connector for ''{0}'' in the system architecture used by user interface ''{1}''."},

        {IMM_DUPLICATED_FAILURE_TYPE,
            "The input model is invalid: Duplicated failure type ''{0}''. Error location: Line {1}."},
            
        {IMM_NOT_ALLOWED_FAILURE_TYPE,
            "The input model is invalid: Failure type ''{0}'' is not allowed. Error location: Line {1}."},

        {IMM_NOT_DECLARED_FAILURE_TYPE,
            "The input model is invalid: Failure type ''{0}'' has not been declared. Error location: Line {1}."},
            
        {IMM_DUPLICATED_FAILURE_TYPES_SET,     
            "The input model is invalid: A set of failure types is duplicated . Error location: Line {0}."},

        {IMM_NOT_ALLOWED_FAILURE_TYPES_SET,     
            "The input model is invalid: A set of failure types is now allowed. Error location: Line {0}."},      
            
        {IMM_MVP_STRUCTURE_INVALID_MIN_MAJORITY_SIZE,
            "The input model is invalid: The value ''{0}'' for minimum majority size is invalid. Error location: Line {1}."},
            
        {IMM_MVP_STRUCTURE_DUPLICATED_ELEMENT_IN_AGREEMENT_OF_ERRORS_VECTOR,
            "The input model is invalid: Invalid agreement of errors vector - Element for ''{0}'' errors are duplicated. Error location: Line {1}."},
            
        {IMM_MVP_STRUCTURE_INVALID_NUMBER_OF_ERRORS_IN_AGREEMENT_OF_ERRORS_VECTOR,
            "The input model is invalid: Invalid number of errors in the agreement of errors vector. Error location: Line {1}."},
           
        // 100-199 stands for CLI: RMPI client
        {CLI_UNEXPECTED_EXCEPTION,
            "Unexpected exception: {0}."},

        // 200-299 stands for SA: RMPI model analyzer
        {SA_UNEXPECTED_EXCEPTION,
            "Unexpected exception: {0}."}
     };
    //======================================================================
    
    /**
     * Override getContents method.
     * 
     * @return the object contents
     * (This method is required by the class extension.)
     */
    @Override
    protected Object[][] getContents()
    {
        // The same array is returned on every call. ListResourceBundle reads it into its lookup
        // map the first time a key is requested. If a key is listed twice, the later message wins.
        // A null key or message raises a NullPointerException at that first lookup. Keys are
        // matched as exact strings, so "9", "9.1" and "9.2" are three separate entries, and a
        // key's numeric range only groups it by prefix. Each template goes through MessageFormat,
        // which treats a single quote as the start of quoted text. That is why every literal
        // apostrophe is written as '' here: a lone ' would print {0} as is. Placeholders must
        // match the number of arguments the callers pass. Extra arguments are ignored, and missing
        // ones leave "{n}" in the text.
        return CONTENTS;
    }
}
