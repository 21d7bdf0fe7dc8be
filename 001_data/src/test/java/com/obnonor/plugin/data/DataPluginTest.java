/*
 * Each test builds a fresh session around a small xal file in a temporary directory, with named
 * objects placed in the system container for its tags, loads the plugin and the document, and
 * waits for URL loads. It then queries data sources or runs formatters through DataServiceFactory.
 * Errors that bad tags report while loading are captured from System.err and matched as text, and
 * handler events call a Recorder that appends to this test's lists.
 */
package com.obnonor.plugin.data;

import static org.junit.jupiter.api.Assertions.*;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.ClientSession;
import com.obnonor.client.plugin.PluginFile;
import com.obnonor.plugin.data.controller.Context;
import com.obnonor.plugin.data.datasource.DataAccessException;
import com.obnonor.plugin.data.datasource.DataSource;
import com.obnonor.plugin.data.datasource.ObjectDataSource;
import com.obnonor.xml.Document;
import com.obnonor.xml.Element;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin and a small document into a client session, as the host does, and uses the
 * data sources and formatters through the session's data service.
 */
public class DataPluginTest
{
    /**
     * JUnit gives each test its own empty directory; the xal file, serialized objects and XML
     * sources go there, and the session's base URL is this directory.
     */
    @TempDir
    File _dir;

    ClientSession _session;
    Document _document;
    /**
     * Holds what goes to System.err while load runs; the reported tag errors are asserted against
     * it as text.
     */
    ByteArrayOutputStream _log = new ByteArrayOutputStream();
    /**
     * Names in arrival order; _clientEvents holds, at the same index, the client event read when
     * each name was recorded.
     */
    List<String> _events = new ArrayList<String>();
    List<ClientEvent> _clientEvents = new ArrayList<ClientEvent>();

    /**
     * Stored as "events" in the system container, so an attribute such as mco:events.record('on')
     * calls it; as an inner class it writes into this test's lists.
     */
    public class Recorder
    {
        public synchronized void record(String name)
        {
            _events.add(name);
            // Kept so a test can read the attributes of the event behind a name, such as
            // failureCause for 'failed'.
            _clientEvents.add(_session.getEventHandler().getClientEvent());
        }
    }

    /**
     * A bean for the object data source: public getters answer OGNL queries, and the listener
     * methods let a change of name trigger a refresh.
     */
    public static class Person
    {
        private PropertyChangeSupport _support = new PropertyChangeSupport(this);
        private String _name = "Ann";

        public String getName()
        {
            return _name;
        }

        public void setName(String name)
        {
            // Arguments are evaluated left to right, so the old name is read before the assignment
            // and the event carries old, then new.
            _support.firePropertyChange("name", _name, _name = name);
        }

        public Map<String, Object> getAddress()
        {
            return Map.of("city", "Oslo");
        }

        public List<Map<String, Object>> getItems()
        {
            return List.of(Map.of("price", 2.5), Map.of("price", 19.9));
        }

        public void addPropertyChangeListener(PropertyChangeListener listener)
        {
            _support.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener)
        {
            _support.removePropertyChangeListener(listener);
        }
    }

    public static class NotADataSource
    {
    }

    /**
     * The body is wrapped in an xal root that binds the d prefix; objects come in pairs, a name at
     * index 0, 2, ... and its object after it, and go in before the document loads so ${mco:name}
     * sources find them.
     */
    void load(String body, Object... objects) throws Exception
    {
        File file = new File(_dir, "test.xal");
        Files.writeString(file.toPath(), "<xal xmlns:d='urn:obnonor:data'>" + body + "</xal>");
        _session = new ClientSession(_dir.toURI().toURL());
        _session.getSystemContainer().put("events", new Recorder());
        for (int i = 0; i < objects.length; i += 2)
            _session.getSystemContainer().put((String) objects[i], objects[i + 1]);
        _session.loadPlugin(new PluginFile(getClass().getResource("/plugin.xml")));
        PrintStream err = System.err;
        // System.err is swapped only around loading, when tags report their errors; finally
        // restores it even if loading throws.
        System.setErr(new PrintStream(_log, true));
        try
        {
            _document = _session.loadDocument(file.toURI().toURL());
            // Waits for the URL loads the tags started, so their events and errors are in place
            // before any assertion.
            _session.getNetService().waitForPendingRequests();
        }
        finally
        {
            System.setErr(err);
        }
    }

    String log()
    {
        return _log.toString();
    }

    DataSource dataSource(String id)
    {
        return DataServiceFactory.getDataService(_session).getDataSourceContainer().getDataSource(id);
    }

    Object format(String id, Object value)
    {
        return DataServiceFactory.getDataService(_session).getFormatter(id).format(value);
    }

    @Test
    public void objectDataSourceAnswersOgnlQueries() throws Exception
    {
        load("<d:objectDataSource id='p' source='${mco:person}'/>", "person", new Person());
        DataSource p = dataSource("p");
        assertEquals("Ann", p.getData("name", null));
        assertEquals("Oslo", p.getData("address.city", null));
        assertEquals(19.9, p.getData("items[1].price", null));
        Context item = () -> Map.of("price", 7);
        // With a context the query runs on the context's data, a map whose price is 7, not on the
        // person.
        assertEquals(7, p.getData("price", item));
        // The unfinished index does not parse; the error arrives wrapped in a DataAccessException.
        DataAccessException e = assertThrows(DataAccessException.class, () -> p.getData("items[", null));
        assertTrue(e.getMessage().startsWith("The query could not be executed"));
    }

    @Test
    public void propertyChangeRefreshesUnlessTurnedOff() throws Exception
    {
        Person on = new Person(), off = new Person();
        // 'on' keeps the default refresh, 'off' turns it off, and 'odd' gives a value that is
        // neither true nor false.
        load("<d:objectDataSource id='on' source='${mco:on}' onDataChanged=\"mco:events.record('on')\"/>"
            + "<d:objectDataSource id='off' source='${mco:off}' refreshOnPropertyChange='false' onDataChanged=\"mco:events.record('off')\"/>"
            + "<d:objectDataSource id='odd' refreshOnPropertyChange='maybe'/>", "on", on, "off", off);
        // A failed query must not stop the later name change from firing onDataChanged on 'on'.
        assertThrows(DataAccessException.class, () -> dataSource("on").getData("items[", null));
        _events.clear();
        on.setName("Bo");
        off.setName("Cy");
        assertEquals(List.of("on"), _events);
        assertEquals("Bo", dataSource("on").getData("name", null));
        assertTrue(log().contains("refreshOnPropertyChange must be true or false, not \"maybe\""));
    }

    void serialize(String name, Object object) throws Exception
    {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(_dir, name))))
        {
            out.writeObject(object);
        }
    }

    @Test
    public void objectFromUrlIsFetchedAndAnUnreadableOneFails() throws Exception
    {
        serialize("person.ser", new HashMap<String, Object>(Map.of("name", "Dee")));
        serialize("point.ser", new java.awt.Point(3, 4));
        load("<d:objectDataSource id='p' source='person.ser' onDataRequestCompleted=\"mco:events.record('done')\""
            + " onDataChanged=\"mco:events.record('changed')\"/><d:objectDataSource id='bad' source='missing.ser'"
            + " onDataRequestFailed=\"mco:events.record('failed')\"/><d:objectDataSource id='point' source='point.ser'"
            + " onDataRequestFailed=\"mco:events.record('refused')\"/>");
        assertTrue(_events.contains("failed"));
        assertTrue(_events.contains("refused"));
        // The failure cause in the client event of 'failed' names the missing file.
        assertTrue(_clientEvents.get(_events.indexOf("failed")).getAttribute("failureCause").toString().contains("missing.ser"));
        // The failed source still answers: 1 + 2 needs no root, and OGNL gives 3.
        assertEquals(3, dataSource("bad").getData("1 + 2", null));
        assertTrue(_events.indexOf("done") < _events.lastIndexOf("changed"));
        assertEquals("Dee", dataSource("p").getData("name", null));
        assertTrue(_document.getElementById("p").getAttribute("source").startsWith("file:"));
    }

    @Test
    public void queryAskedWhileLoadingIsPostponedUntilTheSourceArrives() throws Exception
    {
        load("<d:objectDataSource id='p'/>");
        ObjectDataSource p = (ObjectDataSource) dataSource("p");
        serialize("person.ser", new HashMap<String, Object>(Map.of("name", "Eve")));
        p.setRefreshOnPropertyChange(false);
        // The context's data is a fresh Recorder, so the OGNL query record('postponed') calls it
        // and appends to _events.
        Context recorder = () -> new Recorder();
        // p's monitor is held from the load request to the query; the query must come back null
        // and leave _events empty while the source is still loading.
        synchronized (p)
        {
            p.loadObjectFromUrl(new File(_dir, "person.ser").toURI().toString());
            assertNull(p.getData("record('postponed')", recorder));
            assertEquals(List.of(), _events);
        }
        _session.getNetService().waitForPendingRequests();
        assertEquals(List.of("postponed"), _events);
    }

    @Test
    public void documentDataSourceRunsXPathAndRefreshesOnChanges() throws Exception
    {
        Files.writeString(new File(_dir, "books.xml").toPath(), "<books><book year='1994'>Patterns</book><book year='1978'>C</book></books>");
        Document given = Document.parse(new ByteArrayInputStream("<list><item>one</item></list>".getBytes()));
        // 'books' loads from a URL and is published as booksDoc, 'given' is a document taken from
        // the system container, and 'wrong' gets a Recorder, which is reported as not a document.
        load("<d:documentDataSource id='books' source='books.xml' documentName='booksDoc' refreshOnAttributeChange='true'"
            + " onDataChanged=\"mco:events.record('books')\"/>"
            + "<d:documentDataSource id='given' source='${mco:given}' refreshOnStructureChange='true' onDataChanged=\"mco:events.record('given')\"/>"
            + "<d:documentDataSource id='wrong' source='${mco:events}'/>", "given", given);
        assertEquals("C", dataSource("books").getData("/books/book[@year='1978']", null));
        assertEquals("one", dataSource("given").getData("/list/item", null));
        assertTrue(log().contains("expects a document as its source"));
        Document books = (Document) _session.getSystemContainer().get("booksDoc");
        _events.clear();
        books.getRootElement().setAttribute("owner", "me");
        given.getRootElement().appendChild(Document.parse(new ByteArrayInputStream("<item>two</item>".getBytes())).getRootElement());
        // 'given' refreshes on structure only, so this attribute change adds no event and the list
        // holds books, then given.
        given.getRootElement().setAttribute("owner", "me");
        assertEquals(List.of("books", "given"), _events);
        // The appended item makes two; XPath evaluate returns the count as the string "2".
        assertEquals("2", dataSource("given").getData("count(/list/item)", null));
    }

    @Test
    public void documentQueryWithAContextRunsFromTheContextElementInTheSourceDocument() throws Exception
    {
        Files.writeString(new File(_dir, "shop.xml").toPath(), "<s:shop xmlns:s='urn:shop'><s:item price='3'><s:name>pen</s:name></s:item></s:shop>");
        load("<d:documentDataSource id='shop' source='shop.xml' documentName='shopDoc'/>");
        Element item = (Element) ((Document) _session.getSystemContainer().get("shopDoc")).getRootElement().getChildren().get(0);
        Context context = () -> item;
        assertEquals("3", dataSource("shop").getData("@price", context));
        // With no namespace binding s:name cannot be written, so the child is matched by its local
        // name.
        assertEquals("pen", dataSource("shop").getData("*[local-name()='name']", context));
        // The parent step reaches shop, so the query runs inside the whole parsed document, not on
        // the item alone.
        assertEquals("shop", dataSource("shop").getData("local-name(..)", context));
    }

    @Test
    public void dataSourceClassIsCheckedAndALaterTagWithTheSameIdReplacesTheFirst() throws Exception
    {
        Person first = new Person(), second = new Person();
        load("<d:dataSource id='wrong' class='" + NotADataSource.class.getName() + "'/>"
            + "<d:dataSource id='plain' class='" + ObjectDataSource.class.getName() + "'/>"
            + "<d:objectDataSource id='p' source='${mco:first}' onDataChanged=\"mco:events.record('first')\"/>"
            + "<d:objectDataSource id='p' source='${mco:second}' onDataChanged=\"mco:events.record('second')\"/>",
            "first", first, "second", second);
        assertTrue(log().contains("invalid value '" + NotADataSource.class.getName() + "' of attribute 'class'"));
        assertNull(dataSource("wrong"));
        assertTrue(dataSource("plain") instanceof ObjectDataSource);
        _events.clear();
        first.setName("x");
        second.setName("y");
        // Only the second source reports: the first, replaced under p, no longer fires on changes
        // to its person.
        assertEquals(List.of("second"), _events);
    }

    @Test
    public void formattersFormatTheirValues() throws Exception
    {
        load("<d:currencyFormatter id='usd' locale='en_US'/>"
            + "<d:decimalFormatter id='money' format='#,##0.00' locale='de_DE'/>"
            + "<d:dateFormatter id='iso' format='yyyy-MM-dd HH:mm' timeZone='UTC' stringToDateFormat='dd/MM/yyyy HH:mm' stringToDateTimeZone='Europe/Oslo'/>"
            + "<d:dateFormatter id='styled' dateFormatType='dateAndTime' dateStyle='short' timeStyle='short' locale='en_US' timeZone='UTC'/>"
            + "<d:dateFormatter id='time' dateFormatType='time' timeStyle='short' locale='en_GB' timeZone='UTC'/>"
            + "<d:dateFormatter id='strict' format='yyyy-MM-dd' lenient='false' stringToDateFormat='dd/MM/yyyy'/>"
            + "<d:stringToDateFormatter id='parse' format='dd/MM/yyyy' timeZone='UTC'/>"
            + "<d:messageFormatter id='msg' format='{0} owes {1,number,#,##0.0}' locale='de_DE'/>"
            + "<d:formatterChain id='chain'><d:formatterReference formatter='parse'/><d:formatterReference formatter='iso'/></d:formatterChain>"
            + "<d:formatter id='custom' class='com.obnonor.plugin.data.formatter.FormatterChain'/>");
        assertEquals("$1,234.50", format("usd", "1234.5"));
        assertEquals("1.234,50", format("money", 1234.5));
        // The string is parsed in Europe/Oslo, one hour ahead of UTC in winter, so noon there
        // prints as 11:00 in UTC.
        assertEquals("2024-12-31 11:00", format("iso", "31/12/2024 12:00"));
        // 86400000 ms is one day after the epoch, printed in UTC with short styles; replace turns
        // the narrow no-break space that some JDK locale data put before AM into a plain space.
        assertEquals("1/2/70, 12:00 AM", format("styled", new Date(86400000L)).toString().replace('\u202f', ' '));
        assertEquals("00:00", format("time", new Date(0)));
        // Day 32 does not parse, so the string to date step gives null and the formatter returns
        // null.
        assertNull(format("strict", "32/01/2024"));
        assertEquals(new Date(86400000L), format("parse", "02/01/1970"));
        assertNull(format("parse", "not a date"));
        // The array supplies both arguments; 1234.5 with pattern #,##0.0 in de_DE gives 1.234,5.
        assertEquals("Ann owes 1.234,5", format("msg", new Object[] { "Ann", 1234.5 }));
        // A lone string is the only argument, and MessageFormat leaves {1} as written when there
        // is no second one.
        assertEquals("Bo owes {1}", format("msg", "Bo"));
        // The chain parses first, in UTC, giving 86400000 ms, then prints that with iso in UTC, so
        // the order of the references decides the result.
        assertEquals("1970-01-02 00:00", format("chain", "02/01/1970"));
        assertEquals("same", format("custom", "same"));
    }

    @Test
    public void badFormatterAttributesAreReported() throws Exception
    {
        // Each tag carries one fault, and each must be reported as a message in the log.
        load("<d:decimalFormatter id='badLocale' format='0' locale='xx_YYY'/>"
            + "<d:dateFormatter id='badZone' format='yyyy' timeZone='Mars/Olympus'/>"
            + "<d:dateFormatter id='badStyle' dateStyle='tiny'/>"
            + "<d:formatterChain id='unknown'><d:formatterReference formatter='nope'/></d:formatterChain>"
            + "<d:formatterChain id='wrongChild'><d:decimalFormatter id='inner' format='0'/></d:formatterChain>"
            + "<d:formatterChain id='text'>words</d:formatterChain>"
            + "<d:formatter id='noClass'/>"
            + "<d:formatterChain id='badChain' class='java.lang.String'/><d:messageFormatter id='badMsg' class='java.lang.String'/>"
            + "<d:messageFormatter id='noFormat'/>");
        String log = log();
        assertTrue(log.contains("invalid value 'xx_YYY' of attribute 'locale'"));
        assertTrue(log.contains("invalid value 'Mars/Olympus' of attribute 'timeZone'"));
        assertTrue(log.contains("invalid value 'tiny' of attribute 'dateStyle'"));
        assertTrue(log.contains("No formatter is defined with the id nope."));
        assertTrue(log.contains("A formatter chain holds only formatterReference children, not decimalFormatter."));
        assertTrue(log.contains("A formatter chain holds only formatterReference element children, not \"words\"."));
        assertTrue(log.contains("invalid value 'null' of attribute 'class'"));
        assertNull(DataServiceFactory.getDataService(_session).getFormatter("noClass"));
        assertTrue(log.contains("invalid value 'null' of attribute 'format'"));
        // "Cannot invoke" begins the JVM's message for a NullPointerException, so no fault may
        // surface as one.
        assertFalse(log.contains("Cannot invoke"), log);
    }
}
