package jp.ac.talvinor;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Builds small input models for the tests: failure types A, B (propagating) and S, T (stopping),
 * component instance front providing Run to user interface ui, and back providing Work, which front
 * calls through a connector when Run holds a calling activity.
 */
public final class TestModels {

	private static final String MODEL = """
			<SystemReliabilityModeling xmlns="talvinor.ac.jp">
			<ComponentReliabilitySpecification>
			<FailureType name="A" type="propagatingFailureType"/>
			<FailureType name="B" type="propagatingFailureType"/>
			<FailureType name="S" type="stoppingFailureType"/>
			<FailureType name="T" type="stoppingFailureType"/>
			<Service name="Run"/>
			<Service name="Work"/>
			<Component name="Front">%s
			<ProvidedService forService="Run"/>
			<ServiceImplementation forService="Run">%s</ServiceImplementation>
			</Component>
			<Component name="Back">
			<ProvidedService forService="Work"/>
			<ServiceImplementation forService="Work">%s</ServiceImplementation>
			</Component>
			</ComponentReliabilitySpecification>
			<SystemReliabilityModel>
			<SystemArchitecture>
			<ComponentInstance name="front" forComponent="Front"/>
			<ComponentInstance name="back" forComponent="Back"/>%s
			<UserInterface name="ui"><FromService fromComponentInstance="front" fromProvidedService="Run"/></UserInterface>
			<UserInterface name="ui2"><FromService fromComponentInstance="front" fromProvidedService="Run"/></UserInterface>
			</SystemArchitecture>
			<UsageProfile>%s</UsageProfile>
			</SystemReliabilityModel>
			</SystemReliabilityModeling>
			""";

	private TestModels() {
	}

	/**
	 * A model whose service Run is implemented by strRun, and Work by strWork, used with one usage
	 * profile part for ui that holds strUsage.
	 */
	public static String model(String strRun, String strWork, String strUsage) {
		return modelWithParts(strRun, strWork, part("ui", 1.0, strUsage));
	}

	public static String modelWithParts(String strRun, String strWork, String strParts) {
		boolean isCalling = strRun.contains("CallingActivity");
		return String.format(MODEL, isCalling ? "<RequiredService fromService=\"Work\"/>" : "", strRun, strWork,
				isCalling ? "<ComponentConnector><ForService forComponentInstance=\"front\" forRequiredService=\"Work\"/>"
						+ "<FromService fromComponentInstance=\"back\" fromProvidedService=\"Work\"/></ComponentConnector>" : "",
				strParts);
	}

	public static String part(String strUserInterface, double dProbability, String strContent) {
		return "<UsageProfilePart forUserInterface=\"" + strUserInterface + "\" probability=\"" + dProbability + "\">"
				+ strContent + "</UsageProfilePart>";
	}

	/**
	 * An internal activity with a failure model made of the given inputs, or with none.
	 */
	public static String ia(String... strInputs) {
		return strInputs.length == 0 ? "<InternalActivity/>"
				: "<InternalActivity><FailureModel>" + String.join("", strInputs) + "</FailureModel></InternalActivity>";
	}

	/**
	 * An input of a failure model: pairs of a failure name and its probability; S and T are
	 * signaled, any other name is an output.
	 */
	public static String input(String strInvolvedFailures, Object... oEffects) {
		StringBuilder oSignaled = new StringBuilder();
		StringBuilder oOutputs = new StringBuilder();
		for (int i = 0; i < oEffects.length; i += 2) {
			String strName = (String) oEffects[i];
			if (strName.equals("S") || strName.equals("T")) {
				oSignaled.append("<SignaledFailure involvedFailure=\"").append(strName).append("\" probability=\"")
						.append(oEffects[i + 1]).append("\"/>");
			} else {
				oOutputs.append("<Output involvedFailures=\"").append(strName).append("\" probability=\"")
						.append(oEffects[i + 1]).append("\"/>");
			}
		}
		return "<Input involvedFailures=\"" + strInvolvedFailures + "\">" + oSignaled + oOutputs + "</Input>";
	}

	public static String seq(String... strParts) {
		return "<SequentialStructure><SequentialPart>" + String.join("</SequentialPart><SequentialPart>", strParts)
				+ "</SequentialPart></SequentialStructure>";
	}

	public static String retry(int iCount, String strHandled, String strPart) {
		return "<RetryStructure retryCount=\"" + iCount + "\"><HandledFailures>" + strHandled + "</HandledFailures><RetryPart>"
				+ strPart + "</RetryPart></RetryStructure>";
	}

	public static String tryPart(String strPart, String strHandled) {
		return "<MultiTryCatchPart>" + strPart + "<HandledFailures>" + strHandled + "</HandledFailures></MultiTryCatchPart>";
	}

	/**
	 * Three versions of strVersion, a majority of two, one tolerated incompletion, the agreement for
	 * two and for three erroneous outputs, and the entries of the error property vector.
	 */
	public static String mvp(String strVersion, double dAgreementOfTwo, double dAgreementOfThree, String strErrorProperties) {
		String strPart = "<MVPPart>" + strVersion + "</MVPPart>";
		return "<MVPStructure minMajoritySize=\"2\" maxToleratedIncompletion=\"1\">" + strPart + strPart + strPart
				+ "<ErroneousOutput involvedFailures=\"A\"/><SignaledFailure involvedFailure=\"S\"/><AgreementOfErrorsVector>"
				+ "<ForNumberOfErrors forNumberOfErrors=\"2\" probability=\"" + dAgreementOfTwo + "\"/><ForNumberOfErrors "
				+ "forNumberOfErrors=\"3\" probability=\"" + dAgreementOfThree + "\"/></AgreementOfErrorsVector><ErrorPropertyVector>"
				+ strErrorProperties + "</ErrorPropertyVector></MVPStructure>";
	}

	public static File write(File oFolder, String strModel) throws IOException {
		File oFile = File.createTempFile("model", ".xml", oFolder);
		FileUtils.writeStringToFile(oFile, strModel, "UTF-8");
		return oFile;
	}
}
