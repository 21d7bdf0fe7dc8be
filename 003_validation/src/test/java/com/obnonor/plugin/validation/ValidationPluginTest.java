/*
 * Tests the validation plugin end to end. load writes a .xal file into a temporary folder and
 * opens a ClientSession over that folder. It registers a Recorder as "events", loads the plugin
 * from /plugin.xml, then loads the document while System.err is captured into _log. Validators are
 * fetched by id from the container of the session's validator service and run with execute.
 * setText changes the attribute that their ${...} values point at. Tags that were rejected are
 * checked by their absence from the container and by their messages in _log.
 */
package com.obnonor.plugin.validation;

import static org.junit.jupiter.api.Assertions.*;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.ClientSession;
import com.obnonor.client.plugin.PluginFile;
import com.obnonor.plugin.validation.exceptions.ValidationException;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.plugin.validation.validators.ValidatorChain;
import com.obnonor.xml.Document;
import com.obnonor.xml.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin and a small document into a client session, as the host does, and runs the
 * validators through the container the plugin registers.
 */
public class ValidationPluginTest
{
    @TempDir
    File _dir;

    ClientSession _session;
    Document _document;
    /**
     * Holds only what was written to System.err during loadDocument; the plugin's load-time error
     * messages are looked for here.
     */
    String _log;
    /**
     * Recorder adds to this list and to _clientEvents together, so index i in one belongs with
     * index i in the other.
     */
    List<String> _events = new ArrayList<String>();
    List<ClientEvent> _clientEvents = new ArrayList<ClientEvent>();

    /**
     * Scripts such as mco:events.record('ok') in onSuccess or onFailure reach this object through
     * the "events" entry. Each call stores the name and the session's current client event, whose
     * value and failedValidators attributes the tests then read.
     */
    public class Recorder
    {
        public void record(String name)
        {
            _events.add(name);
            _clientEvents.add(_session.getEventHandler().getClientEvent());
        }
    }

    /**
     * Each test calls this first; it replaces _session and _document. The Recorder and the plugin
     * are in place before the document loads, because the document's tags use both.
     */
    void load(String body) throws Exception
    {
        File file = new File(_dir, "test.xal");
        // Each body is wrapped in an xal root that declares the v prefix, so the tags in the body
        // need not declare it.
        Files.writeString(file.toPath(), "<xal xmlns:v='urn:obnonor:validation'>" + body + "</xal>");
        _session = new ClientSession(_dir.toURI().toURL());
        _session.getSystemContainer().put("events", new Recorder());
        _session.loadPlugin(new PluginFile(getClass().getResource("/plugin.xml")));
        // System.err is redirected only around loadDocument and restored in finally, so a load
        // that throws cannot leave the stream redirected for later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try
        {
            _document = _session.loadDocument(file.toURI().toURL());
        }
        finally
        {
            System.setErr(err);
        }
        _log = captured.toString();
    }

    ValidatorContainer container()
    {
        return ValidatorFramework.getValidatorService(_session).getValidatorContainer();
    }

    /**
     * getValidator gives null for an unknown id, as the assertNull checks show, so a wrong id ends
     * in a NullPointerException rather than false.
     */
    boolean run(String id) throws ValidationException
    {
        return container().getValidator(id).execute();
    }

    /**
     * Validators resolve ${id.text} each time they run, so a change here alters the result of the
     * next run without reloading.
     */
    void setText(String id, String text)
    {
        _document.getElementById(id).setAttribute("text", text);
    }

    @Test
    public void pluginRegistersContainerWhereValidatorsAreFoundListedAndRemoved() throws Exception
    {
        load("<f id='f' text='x'/><v:requiredFieldValidator id='a' value='${f.text}'/><v:integerValidator id='b' value='${f.text}'/>");
        ValidatorContainer container = container();
        assertSame(_session.getContainer("validator"), container);
        assertSame(container, ValidatorFramework.getValidatorService(_session).getValidatorContainer());
        // Ids come back in document order.
        assertArrayEquals(new String[] { "a", "b" }, container.getIds());
        Validator b = container.getValidator("b");
        assertEquals("b", container.getId(b));
        assertEquals(2, container.getValidators().length);
        // Removing by id returns the removed validator; removing by instance returns whether one
        // was removed.
        assertSame(container.getValidator("a"), container.removeValidator("a"));
        assertTrue(container.removeValidator(b));
        assertFalse(container.hasValidator(b));
        assertEquals(0, container.getValidators().length);
    }

    @Test
    public void requiredFieldFailsOnEmptyValueAndFiresTheTagEvents() throws Exception
    {
        load("<f id='name' text=''/><v:requiredFieldValidator id='r' value='${name.text}' onSuccess=\"mco:events.record('ok')\" onFailure=\"mco:events.record('failed')\"/>"
            + "<f id='blank'/><v:requiredFieldValidator id='missing' value='${blank.text}'/>");
        // blank has no text attribute, and a value that resolves to nothing fails just as the
        // empty string does.
        assertFalse(run("missing"));
        assertFalse(run("r"));
        // Index 0 is r's failure, because missing has no handlers; the event carries the resolved
        // value.
        assertEquals("", _clientEvents.get(0).getAttribute("value"));
        setText("name", "Ann");
        assertTrue(run("r"));
        assertEquals(List.of("failed", "ok"), _events);
        assertEquals("Ann", _clientEvents.get(1).getAttribute("value"));
    }

    @Test
    public void stringLengthChecksMinimumMaximumAndBothWithTrim() throws Exception
    {
        load("<f id='f' text='  abc  '/><f id='blank'/>"
            + "<v:stringLengthValidator id='blankMax' value='${blank.text}' maximum='3'/>"
            + "<v:stringLengthValidator id='min' value='${f.text}' minimum='4'/>"
            + "<v:stringLengthValidator id='max' value='${f.text}' maximum='3' trim='true'/>"
            + "<v:stringLengthValidator id='both' value='${f.text}' minimum='3' maximum='3' trim='true'/>");
        // With the text '  abc  ' (7 characters): min passes since 7 >= 4 without trim; max and
        // both trim to "abc", and 3 fits in 3..3. An empty value passes a maximum-only check.
        assertTrue(run("blankMax"));
        assertTrue(run("min"));
        assertTrue(run("max"));
        assertTrue(run("both"));
        setText("f", "abcd");
        // "abcd" trims to 4 characters, over the maximum of 3.
        assertFalse(run("max"));
        assertFalse(run("both"));
        setText("f", "ab");
        assertFalse(run("min"));
    }

    @Test
    public void badBoundsAreReportedWithTheirMessageAndLeaveNoValidator() throws Exception
    {
        load("<f id='f' text='x'/>"
            + "<v:stringLengthValidator id='neg' value='${f.text}' minimum='-1'/>"
            + "<v:stringLengthValidator id='negmax' value='${f.text}' maximum='-2'/>"
            + "<v:stringLengthValidator id='order' value='${f.text}' minimum='5' maximum='2'/>"
            + "<v:stringLengthValidator id='word' value='${f.text}' maximum='ten'/>"
            + "<v:stringLengthValidator id='none' value='${f.text}'/>"
            + "<v:rangeValidator id='range' value='${f.text}' minimum='low'/>"
            + "<v:rangeValidator id='rangeOrder' value='${f.text}' minimum='9' maximum='1'/>");
        // Every tag here is rejected at load: none reaches the container, and each problem is
        // reported to System.err, not thrown.
        assertEquals(0, container().getIds().length);
        assertTrue(_log.contains("The minimum attribute cannot be negative."));
        assertTrue(_log.contains("The maximum attribute cannot be negative."));
        assertTrue(_log.contains("The minimum attribute cannot be greater than the maximum attribute."));
        assertTrue(_log.contains("The maximum attribute must be an integer."));
        assertTrue(_log.contains("A minimum or a maximum attribute is required."));
        assertTrue(_log.contains("The minimum attribute must be a number."));
    }

    @Test
    public void rangeKeepsItsBoundsWhateverTheLocaleAndFormat() throws Exception
    {
        load("<f id='f' text='42'/>"
            + "<v:rangeValidator id='adult' value='${f.text}' minimum='18' maximum='99'/>"
            + "<v:rangeValidator id='upTo' value='${f.text}' maximum='10.5' locale='en_GB' format='#0'/>"
            + "<v:rangeValidator id='thousands' value='${f.text}' minimum='1000' maximum='1234.5' locale='de_DE'/>"
            + "<v:rangeValidator id='fine' value='${f.text}' minimum='0.0001' maximum='0.0004'/>"
            + "<v:rangeValidator id='badLocale' value='${f.text}' minimum='1' locale='de'/>");
        // Bounds are read with a dot, whatever the locale. 42 lies in 18..99 but exceeds 10.5.
        assertTrue(run("adult"));
        assertFalse(run("upTo"));
        setText("f", "10.5");
        // The format #0 does not round the bound 10.5 away, so 10.5 still passes; likewise 0.0003
        // falls within 0.0001..0.0004.
        assertTrue(run("upTo"));
        setText("f", "1234.5");
        assertTrue(run("thousands"));
        setText("f", "0.0003");
        assertTrue(run("fine"));
        setText("f", "old");
        // Text that is not a number makes the validator fail rather than throw.
        assertFalse(run("adult"));
        assertNull(container().getValidator("badLocale"));
        // The locale "de" has a language but no country, so the tag is rejected.
        assertTrue(_log.contains("The locale attribute must be a language and a country"));
    }

    @Test
    public void integerAndDecimalValidators() throws Exception
    {
        load("<f id='f' text='12'/><v:integerValidator id='i' value='${f.text}'/><v:decimalValidator id='d' value='${f.text}'/>");
        assertTrue(run("i"));
        assertTrue(run("d"));
        setText("f", "12.5");
        // "12" passes both validators, "12.5" only the decimal one, and "twelve" neither.
        assertFalse(run("i"));
        assertTrue(run("d"));
        setText("f", "twelve");
        assertFalse(run("d"));
    }

    @Test
    public void currencyUsesLocaleAndPrefix() throws Exception
    {
        load("<f id='f' text='$1,234.50'/><v:currencyValidator id='us' value='${f.text}' locale='en_US' prefix='$'/>"
            + "<v:currencyValidator id='eur' value='${f.text}' locale='en_US' prefix='EUR '/>");
        assertTrue(run("us"));
        // The same "$1,234.50" fails when the prefix is "EUR ", and "EUR 3.00" then passes.
        assertFalse(run("eur"));
        setText("f", "EUR 3.00");
        assertTrue(run("eur"));
    }

    @Test
    public void dateMustMatchTheExactPattern() throws Exception
    {
        load("<f id='f' text='01/02/1990'/><v:dateValidator id='d' value='${f.text}' format='dd/MM/yyyy' locale='en_GB'/>"
            + "<v:dateValidator id='standaloneMonth' value='${f.text}' format='dd/LL/yyyy' locale='en_GB'/>"
            + "<v:dateValidator id='noFormat' value='${f.text}'/>");
        assertTrue(run("d"));
        // The standalone month letter LL is accepted just like MM.
        assertTrue(run("standaloneMonth"));
        setText("f", "1/02/1990");
        // The day must have the two digits that dd asks for.
        assertFalse(run("d"));
        setText("f", "31/02/1990");
        // There is no 31 February, so an out-of-range day is not rolled over.
        assertFalse(run("d"));
        assertNull(container().getValidator("noFormat"));
        assertTrue(_log.contains("The format attribute is required."));
    }

    @Test
    public void customValidatorNamesAValidatorClass() throws Exception
    {
        load("<f id='f' text='7'/><v:customValidator id='c' value='${f.text}' class='com.obnonor.plugin.validation.validators.IntegerValidator'/>"
            + "<v:customValidator id='bad' value='${f.text}' class='java.lang.String'/>");
        // The class named in the class attribute, here IntegerValidator, does the check.
        assertTrue(run("c"));
        assertNull(container().getValidator("bad"));
        assertTrue(_log.contains("The class java.lang.String is not a subclass of com.obnonor.plugin.validation.validators.Validator."));
    }

    @Test
    public void chainRunsChildrenInOrderAndReportsFailedValidators() throws Exception
    {
        load("<f id='f' text='abc'/>"
            + "<v:validatorChain id='all' failFast='false' onFailure=\"mco:events.record('chain')\">"
            + "<v:integerValidator id='i' value='${f.text}' onFailure=\"mco:events.record('i')\"/>"
            + "<v:requiredFieldValidator id='r' value='${f.text}'/>"
            + "<v:stringLengthValidator id='s' value='${f.text}' maximum='2' onFailure=\"mco:events.record('s')\"/>"
            + "</v:validatorChain>"
            + "<v:validatorChain id='fast'><v:integerValidator id='i2' value='${f.text}'/><v:decimalValidator id='d2' value='${f.text}'/></v:validatorChain>");
        assertFalse(run("all"));
        // For "abc", the integer child fails and then the length child fails (3 > 2), each firing
        // its own onFailure before the chain fires its own. r passes and records nothing.
        assertEquals(List.of("i", "s", "chain"), _events);
        Vector failed = (Vector) _clientEvents.get(2).getAttribute("failedValidators");
        // The chain's event lists exactly the failed children, in run order.
        assertEquals(List.of(container().getValidator("i"), container().getValidator("s")), failed);
        assertFalse(run("fast"));
        // Both children of fast would fail on "abc", yet only one is recorded, so a chain without
        // failFast stops at the first failure.
        assertEquals(1, ((ValidatorChain) container().getValidator("fast")).getFailedValidators().size());
        setText("f", "12");
        // "12" is an integer, non-empty and 2 characters long, so every child passes.
        assertTrue(run("all"));
    }

    @Test
    public void validatorAppendedUnderTheChainJoinsIt() throws Exception
    {
        // A child needs no id to take part in the chain.
        load("<f id='f' text='12'/><v:validatorChain id='chain'><v:integerValidator value='${f.text}'/></v:validatorChain>");
        assertTrue(run("chain"));
        Element added = Document.parse(new ByteArrayInputStream(
            "<v:stringLengthValidator xmlns:v='urn:obnonor:validation' id='len' value='${f.text}' maximum='1'/>".getBytes())).getRootElement();
        // Appending to the chain element after load registers the validator and adds it to the
        // chain.
        _document.getElementById("chain").appendChild(added);
        assertNotNull(container().getValidator("len"));
        // The length of "12", 2, exceeds the maximum of 1, so only the new child fails.
        assertFalse(run("chain"));
        assertEquals(List.of(container().getValidator("len")), ((ValidatorChain) container().getValidator("chain")).getFailedValidators());
    }

    @Test
    public void chainChildOutsideTheNamespaceIsReported() throws Exception
    {
        load("<v:validatorChain id='chain'><plain/></v:validatorChain><v:validatorChain id='word' failFast='maybe'/>");
        // One child outside the namespace rejects the whole chain.
        assertNull(container().getValidator("chain"));
        assertTrue(_log.contains("Each child of a validator chain must be a validator tag"));
        assertTrue(_log.contains("The failFast attribute must be true or false."));
    }

    @Test
    public void referenceRunsTheRegisteredValidator() throws Exception
    {
        load("<f id='f' text=''/><v:requiredFieldValidator id='r' value='${f.text}' onFailure=\"mco:events.record('r')\"/>"
            + "<v:validatorReference id='ref' validator='r'/><v:validatorReference id='noRef'/>");
        assertFalse(run("ref"));
        // The reference runs r itself, so r's onFailure fires once.
        assertEquals(List.of("r"), _events);
        setText("f", "x");
        assertTrue(run("ref"));
        assertNull(container().getValidator("noRef"));
        assertTrue(_log.contains("The validator attribute is required"));
    }

    @Test
    public void valueIsRequiredAndMustResolve() throws Exception
    {
        load("<v:requiredFieldValidator id='noValue'/><v:requiredFieldValidator id='unknown' value='${nosuch.text}'/>");
        assertNull(container().getValidator("noValue"));
        assertTrue(_log.contains("The value attribute is required."));
        // The message text is reported, not the key it is looked up by.
        assertFalse(_log.contains("valueAttributeRequired"));
        // A value that names no element passes load and only fails when run, with an exception
        // rather than false.
        ValidationException e = assertThrows(ValidationException.class, () -> run("unknown"));
        assertTrue(e.getMessage().contains("The value attribute \"${nosuch.text}\" could not be resolved."));
    }
}
