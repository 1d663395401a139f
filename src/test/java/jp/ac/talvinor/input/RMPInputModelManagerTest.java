/*
 * Covers the semantic validation rules and load errors of the shared input model manager. Each
 * case reads the valid model resource, applies text edits and writes the result to the temporary
 * folder. It then expects the manager to reject the file with an exact message. The same text is
 * fed to a new modeler, which must throw the same message and report isValid false.
 */
package jp.ac.talvinor.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import jp.ac.talvinor.TestModels;
import jp.ac.talvinor.message.RMPIIMException;
import jp.ac.talvinor.message.RMPInputModelException;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The validation rules, each case a small edit of one valid model (src/test/resources/model.xml).
 */
public class RMPInputModelManagerTest {

	/**
	 * Prefix of messages for broken rules. A schema error gives the bare "The input model is
	 * invalid." with no colon, as the schema test shows.
	 */
	private static final String INVALID = "The input model is invalid: ";

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	/**
	 * Copied to each modeler, so the modeler checks IA names exactly as the manager was set to.
	 * JUnit makes a new test instance for each test, so the field starts false every time.
	 */
	private boolean m_isVerifyingDuplicatedIANames = false;

	/**
	 * Applies the edits (pairs of a text of the valid model and its replacement) and asserts the
	 * message that loading the result fails with, from the manager and from a modeler alike.
	 */
	private void assertInvalid(String strExpectedMessage, String... strEdits) throws Exception {
		String strModel = IOUtils.toString(getClass().getResourceAsStream("/model.xml"), "UTF-8");
		for (int i = 0; i < strEdits.length; i += 2) {
			// Each edit text must be present, so a stale edit fails here, naming that text,
			// instead of later as an accepted model.
			assertTrue(strEdits[i], strModel.contains(strEdits[i]));
			// Quoting both the pattern and the replacement makes regex characters and $ literal.
			// Only the first match is replaced, and each edit sees the earlier ones, which the
			// comment-out edits rely on.
			strModel = strModel.replaceFirst(java.util.regex.Pattern.quote(strEdits[i]),
					java.util.regex.Matcher.quoteReplacement(strEdits[i + 1]));
		}
		// The manager runs first; the schema test reads the manager's XML error list after this
		// method returns.
		assertEquals(strExpectedMessage, load(TestModels.write(m_oFolder.getRoot(), strModel).getPath()));
		RMPIInputModeler oModeler = RMPIInputModeler.newInstance();
		oModeler.setIsVerifyingDuplicatedIANames(m_isVerifyingDuplicatedIANames);
		try {
			oModeler.setInputModel(strModel);
			fail("the modeler accepted the model");
		} catch (RMPIIMException oException) {
			assertEquals(strExpectedMessage, oException.getMessage());
			assertFalse(oModeler.isValid());
		}
	}

	/**
	 * Returns the exception message. fail throws an AssertionError, which this catch does not
	 * take, so an accepted model fails the test. The trailing return exists only because Java
	 * needs one after the void fail.
	 */
	private static String load(String strFilename) {
		try {
			RMPInputModelManager.getInstance().setInputModelFilename(strFilename);
			fail("the model was accepted");
		} catch (RMPInputModelException oException) {
			return oException.getMessage();
		}
		return null;
	}

	@Test
	public void unreadableFiles() throws Exception {
		assertEquals("The input model file 'missing.xml' is not existing.", load("missing.xml"));
		File oFile = TestModels.write(m_oFolder.getRoot(), "not XML");
		// A file that is not XML reports the parser's message after "Unexpected exception:",
		// starting with the path and position 1:1.
		assertTrue(load(oFile.getPath()).startsWith("Unexpected exception: " + oFile.getPath() + ":1:1: error:"));
	}

	@Test
	public void schemaErrorsAreListedWithTheirLines() throws Exception {
		assertInvalid("The input model is invalid.", "retryCount=\"1\"", "retryCount=\"one\"");
		assertEquals(1, RMPInputModelManager.getInstance().getXMLErrors().size());
		assertEquals(96, RMPInputModelManager.getInstance().getXMLErrors().get(0).getLine());
	}

	@Test
	public void duplicates() throws Exception {
		// Each edit either copies one name onto another or inserts a second copy of an element, so
		// each case creates a single duplicate.
		assertInvalid(INVALID + "Duplicated user interface 'ui1'.", "name=\"ui2\"", "name=\"ui1\"");
		assertInvalid(INVALID + "Duplicated service 'Run'.", "<Service name=\"Run\"/>", "<Service name=\"Run\"/><Service name=\"Run\"/>");
		assertInvalid(INVALID + "Duplicated component 'Front'.", "<Component name=\"Back\">", "<Component name=\"Front\">");
		assertInvalid(INVALID + "Duplicated loop count label 'n' in a usage profile part. Error location: Line 150.",
				"<LCAverage label=\"n\" value=\"2\"/>", "<LCAverage label=\"n\" value=\"2\"/><LCAverage label=\"n\" value=\"2\"/>");
		assertInvalid(INVALID + "Duplicated loop count value '1' in a loop count probability distribution. Error location: Line 151.",
				"forLCValue=\"2\"", "forLCValue=\"1\"");
		assertInvalid(INVALID + "Duplicated branching condition probability label 'c1' in a usage profile part. Error location: Line 149.",
				"<BCProbability label=\"c1\" value=\"0.7\"/>", "<BCProbability label=\"c1\" value=\"0.7\"/><BCProbability label=\"c1\" value=\"0\"/>");
		assertInvalid(INVALID + "Duplicated component instance 'front'. Error location: Line 139.", "<ComponentInstance name=\"back\"",
				"<ComponentInstance name=\"front\"");
		assertInvalid(INVALID + "Duplicated component connector for required service 'Work' of component instance 'front'. Error location: "
				+ "Line 143.", "</ComponentConnector>", "</ComponentConnector><ComponentConnector><ForService forComponentInstance=\"front\" "
				+ "forRequiredService=\"Work\"/><FromService fromComponentInstance=\"back\" fromProvidedService=\"Work\"/></ComponentConnector>");
		assertInvalid(INVALID + "Duplicated required service 'Work' in component 'Front'.", "<RequiredService fromService=\"Work\"/>",
				"<RequiredService fromService=\"Work\"/><RequiredService fromService=\"Work\"/>");
		assertInvalid(INVALID + "Duplicated provided service 'Run' in component 'Front'.", "<ProvidedService forService=\"Run\"/>",
				"<ProvidedService forService=\"Run\"/><ProvidedService forService=\"Run\"/>");
		assertInvalid(INVALID + "Duplicated service implementation for service 'Work' in component 'Back'.",
				"<ServiceImplementation forService=\"Work\">",
				"<ServiceImplementation forService=\"Work\"><InternalActivity/></ServiceImplementation><ServiceImplementation forService=\"Work\">");
		assertInvalid(INVALID + "Duplicated failure type 'S'. Error location: Line 7.", "<FailureType name=\"T\"", "<FailureType name=\"S\"");
		// Renaming the A input to F0 gives one failure model two inputs for the same set. The
		// message, including the space before the period, is matched exactly.
		assertInvalid(INVALID + "A set of failure types is duplicated . Error location: Line 37.", "<Input involvedFailures=\"A\">",
				"<Input involvedFailures=\"F0\">");
		assertInvalid(INVALID + "Invalid agreement of errors vector - Element for '2' errors are duplicated. Error location: Line 79.",
				"forNumberOfErrors=\"3\"", "forNumberOfErrors=\"2\"");
	}

	@Test
	public void duplicatedInternalActivityNamesOnlyWhenVerified() throws Exception {
		// The manager is shared, so the flag is cleared in finally; otherwise later tests would
		// also check IA names.
		RMPInputModelManager.getInstance().setIsVerifyingDuplicatedIANames(true);
		m_isVerifyingDuplicatedIANames = true;
		try {
			// Renaming v2 to v1 yields two internal activities named v1 in Front's Run
			// implementation.
			assertInvalid(INVALID + "Duplicated internal activity name 'v1' in the service implementation for provided service 'Run' in "
					+ "component 'Front'.", "name=\"v2\"", "name=\"v1\"");
		} finally {
			RMPInputModelManager.getInstance().setIsVerifyingDuplicatedIANames(false);
		}
	}

	@Test
	public void undeclaredNames() throws Exception {
		assertInvalid(INVALID + "Required service 'Nope' of component 'Front' has not been declared in the service list.",
				"<RequiredService fromService=\"Work\"/>", "<RequiredService fromService=\"Nope\"/>");
		assertInvalid(INVALID + "Provided service 'Nope' of component 'Front' has not been declared in the service list.",
				"<ProvidedService forService=\"Run\"/>", "<ProvidedService forService=\"Nope\"/>");
		assertInvalid(INVALID + "There is no provided service 'Run' for service implementation in component 'Back'.",
				"<ServiceImplementation forService=\"Work\">", "<ServiceImplementation forService=\"Run\">");
		// This message has a space after the prefix, and it must match as written.
		assertInvalid(INVALID + " There is a calling activity referring to non-existing required service 'Run' in the service "
				+ "implementation for provided service 'Run' in component 'Front'.", "calledService=\"Work\"", "calledService=\"Run\"");
		assertInvalid(INVALID + "The component instance 'back' refers to non-existing component 'Nope'. Error location: Line 139.",
				"forComponent=\"Back\"", "forComponent=\"Nope\"");
		assertInvalid(INVALID + "There is a component connector referring to non-existing component instance 'nope'. Error location: "
				+ "Line 140.", "fromComponentInstance=\"back\"", "fromComponentInstance=\"nope\"");
		assertInvalid(INVALID + "There is a component connector referring to non-existing required service 'Run' of component instance "
				+ "'front'. Error location: Line 140.", "forRequiredService=\"Work\"", "forRequiredService=\"Run\"");
		assertInvalid(INVALID + "There is a component connector referring to non-existing provided service 'Run' of component instance "
				+ "'back'. Error location: Line 140.", "fromProvidedService=\"Work\"", "fromProvidedService=\"Run\"");
		// replaceFirst changes only the first match, so these edits include ui2's name to change
		// ui2's FromService and not ui1's.
		assertInvalid(INVALID + "User interface 'ui2' refers to non-existing component instance 'nope' in the system architecture.",
				"<UserInterface name=\"ui2\"><FromService fromComponentInstance=\"front\"",
				"<UserInterface name=\"ui2\"><FromService fromComponentInstance=\"nope\"");
		assertInvalid(INVALID + "User interface 'ui2' refers to non-existing provided service 'Work' of component instance 'front'.",
				"ui2\"><FromService fromComponentInstance=\"front\" fromProvidedService=\"Run\"",
				"ui2\"><FromService fromComponentInstance=\"front\" fromProvidedService=\"Work\"");
		assertInvalid(INVALID + "There is a usage profile part referring to non-existing user interface 'nope'. Error location: Line 153.",
				"forUserInterface=\"ui2\"", "forUserInterface=\"nope\"");
		assertInvalid(INVALID + "Failure type 'C' has not been declared. Error location: Line 75.",
				"<ErroneousOutput involvedFailures=\"A\"/>", "<ErroneousOutput involvedFailures=\"C\"/>");
	}

	@Test
	public void missingAndRedundantServices() throws Exception {
		// Back now provides Run but has no implementation for it.
		assertInvalid(INVALID + "Missing a service implementation for provided service 'Run' in component 'Back'.",
				"<ProvidedService forService=\"Work\"/>", "<ProvidedService forService=\"Work\"/><ProvidedService forService=\"Run\"/>");
		// Back gains a required Run that its implementation does not call.
		assertInvalid(INVALID + "Redundant required service 'Run' in component 'Back'.", "<Component name=\"Back\">",
				"<Component name=\"Back\"><RequiredService fromService=\"Run\"/>");
	}

	@Test
	public void reservedNames() throws Exception {
		// ALL, NONE and F0 are rejected as failure names wherever they appear: as a declared type,
		// inside a handled-failure list, and as an output. ALL and NONE are the handled-failure
		// keywords that the calculator's retry cases use, and F0 names the input.
		assertInvalid(INVALID + "Failure type 'ALL' is not allowed. Error location: Line 7.", "<FailureType name=\"T\"",
				"<FailureType name=\"ALL\"");
		assertInvalid(INVALID + "Failure type 'NONE' is not allowed. Error location: Line 97.", "<HandledFailures>S</HandledFailures>",
				"<HandledFailures>S,NONE</HandledFailures>");
		assertInvalid(INVALID + "Failure type 'F0' is not allowed. Error location: Line 20.", "<Output involvedFailures=\"A\"",
				"<Output involvedFailures=\"F0\"");
	}

	@Test
	public void probabilityTotals() throws Exception {
		// Raising one part's 0.4 to 0.5 moves the parts' total off 1.0.
		assertInvalid(INVALID + "Total probability for usage profile parts in a usage profile must be 1.0. Error location: Line 147.",
				"probability=\"0.4\"", "probability=\"0.5\"");
		assertInvalid(INVALID + "Total probability for a probability distribution of loop count label 'k' must be 1.0. Error location: "
				+ "Line 151.", "<ForLCValue forLCValue=\"2\" probability=\"0.5\"/>", "<ForLCValue forLCValue=\"2\" probability=\"0.6\"/>");
		// An A output of 0.995 pushes the F0 input's failure probabilities past 1.0.
		assertInvalid(INVALID + "There is an internal activity with total failure probability for input of 'F0' greater than 1.0. "
				+ "Error location: Line 20.", "<Output involvedFailures=\"A\" probability=\"0.02\"/>",
				"<Output involvedFailures=\"A\" probability=\"0.995\"/>");
		// A branching condition value of 1.5 by itself exceeds 1.0.
		assertInvalid(INVALID + "Invalid usage profile part because the total probability of 'c1' is greater than 1.0. Error location: "
				+ "Line 148.", "<BCProbability label=\"c1\" value=\"0.7\"/>", "<BCProbability label=\"c1\" value=\"1.5\"/>");
	}

	@Test
	public void mvpSizes() throws Exception {
		// A minimum majority of 1 is rejected; the calculator tests use 2.
		assertInvalid(INVALID + "The value '1' for minimum majority size is invalid. Error location: Line 53.", "minMajoritySize=\"2\"",
				"minMajoritySize=\"1\"");
		assertInvalid(INVALID + "Invalid number of errors in the agreement of errors vector. Error location: Line 79.",
				"forNumberOfErrors=\"3\"", "forNumberOfErrors=\"4\"");
	}

	/**
	 * The last case puts a loop labelled m inside an MVP part. The first edit replaces the start
	 * of v3's internal activity with that loop and opens an XML comment. The second edit ends the
	 * comment and the MVP part just before the first ErroneousOutput, so the rest of the original
	 * part is hidden.
	 */
	@Test
	public void loopCountAndBranchingLabels() throws Exception {
		// Renaming the first c1 probability to c2 leaves a usage profile part without c1.
		assertInvalid(INVALID + "Missing a branching condition probability with label 'c1' in a usage profile part. Error location: "
				+ "Line 153.", "<BCProbability label=\"c1\" value=\"0.2\"/>", "<BCProbability label=\"c2\" value=\"0.2\"/>");
		assertInvalid(INVALID + "Missing a loop count average or a loop count probability distribution with label 'k' in a usage "
				+ "profile part. Error location: Line 153.", "<LCAverage label=\"k\"", "<LCAverage label=\"q\"");
		// a loop inside an MVP part
		assertInvalid(INVALID + "Missing a loop count average or a loop count probability distribution with label 'm' in a usage "
				+ "profile part. Error location: Line 148.", "<InternalActivity name=\"v3\">", "<LoopingStructure loopCount=\"m\" "
				+ "loopType=\"sequential\"><LoopingPart><InternalActivity/></LoopingPart></LoopingStructure><!--",
				"<ErroneousOutput", "--></MVPPart><ErroneousOutput");
	}

	@Test
	public void missingConnector() throws Exception {
		// Commenting out the first connector leaves front's required Work unbound for ui1.
		assertInvalid(INVALID + "Missing component connector for 'front.Work' in the system architecture used by user interface 'ui1'.",
				"<ComponentConnector>", "<!--", "</ComponentConnector>", "-->");
	}

	@Test
	public void recursiveCall() throws Exception {
		// Back gains a required Run, and a loop calling Run is inserted before the first
		// sequential loop labelled n. A new connector then binds back's Run to front.Run, so a
		// call starting at front.Run can reach it again.
		assertInvalid(INVALID + "Service implementation for user interface 'ui1' contains a recursive call to provided service 'Run' of "
				+ "component instance 'front'.", "<Component name=\"Back\">", "<Component name=\"Back\"><RequiredService fromService=\"Run\"/>",
				"<LoopingStructure loopCount=\"n\" loopType=\"sequential\">", "<LoopingStructure loopCount=\"n\" loopType=\"sequential\">"
						+ "<LoopingPart><CallingActivity calledService=\"Run\"/></LoopingPart></LoopingStructure></SequentialPart><SequentialPart>"
						+ "<LoopingStructure loopCount=\"n\" loopType=\"sequential\">",
				"</ComponentConnector>", "</ComponentConnector><ComponentConnector><ForService forComponentInstance=\"back\" "
						+ "forRequiredService=\"Run\"/><FromService fromComponentInstance=\"front\" fromProvidedService=\"Run\"/></ComponentConnector>");
	}
}
