/*
 * Exercises the mobile data bean against a database the test opens itself: query-by-example
 * filtering, insert, save, reset and undo, child beans bound to the parent's current record,
 * rollback of a failed transaction, auto keys across a restart, and date and number conversions.
 * Before each test the database home is pointed at the rule's temporary folder and runtime
 * MOBILEWO is opened, and after each test it is closed, so no test sees another's records. Most
 * tests seed work orders through workOrders, which inserts and saves them through one bean, then
 * read them back through that bean or a second one from a new manager.
 */
package com.branovia.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.CDCMobileMboDataFormatter;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.RDORuntime;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MobileMboDataBeanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RDORuntime runtime;

    @Before
    public void openDatabase() throws Exception {
        // The property is set before open is called so the runtime can read it; the rule gives
        // each test a new folder and deletes it afterwards.
        System.setProperty("database.home", folder.getRoot().getPath());
        runtime = RDORuntime.open("MOBILEWO");
    }

    @After
    public void closeDatabase() {
        runtime.close();
    }

    /**
     * Inserts one record per row, WONUM from column 0 and SITEID from column 1, and saves them all
     * with one save on the bean's manager; the returned bean still holds those records in insert
     * order.
     */
    private MobileMboDataBean workOrders(String[][] rows) throws MobileApplicationException {
        MobileMboDataBean bean = new MobileMboDataBeanManager("WORKORDER").getDataBean();
        for (int i = 0; i < rows.length; i++) {
            bean.insert();
            bean.setValue("WONUM", rows[i][0]);
            bean.setValue("SITEID", rows[i][1]);
        }
        bean.getDataBeanManager().save();
        return bean;
    }

    @Test
    public void qbeMatchesPartOfAValueUnlessExact() throws Exception {
        workOrders(new String[][] {{"1001", "BEDFORD"}, {"10011", "BEDFORD"}, {"2001", "TEXAS"}});
        MobileMboDataBean bean = new MobileMboDataBeanManager("WORKORDER").getDataBean();
        // Without exact match a QBE value matches part of a value: 1001 is part of 10011, so two
        // of the three records match and 2001 does not.
        bean.getQBE().setQBE("WONUM", "1001");
        // The QBE takes effect only on reset, which runs the query again, so counts are read after
        // it.
        bean.reset();
        assertEquals(2, bean.count());
        bean.getQBE().setQbeExactMatch(true);
        bean.reset();
        assertEquals(1, bean.count());
        assertEquals("1001", bean.getValue("WONUM"));
        // With one record in the result, position 1 lies past the end and yields null rather than
        // an exception.
        assertNull(bean.getMobileMbo(1));

        // Clearing the QBE drops the WONUM condition, so the SITEID condition alone decides the
        // next result.
        bean.getQBE().reset();
        bean.getQBE().setQBE("SITEID", "!=BEDFORD");
        bean.reset();
        assertEquals("2001", bean.getValue("WONUM"));
        // Setting SITEID again replaces the != condition; the comma list matches either site
        // whatever its case, and ~NULL~ on PARENT matches records whose PARENT is unset, which no
        // seed sets, so all three come back.
        bean.getQBE().setQBE("SITEID", "texas,bedford");
        bean.getQBE().setQBE("PARENT", "~NULL~");
        bean.reset();
        assertEquals(3, bean.count());
    }

    @Test
    public void insertSaveResetAndUndo() throws Exception {
        MobileMboDataBean bean = workOrders(new String[][] {{"1001", "BEDFORD"}});
        MobileMbo saved = bean.getMobileMbo(0);
        // The seeded record stays marked new after the save.
        assertTrue(saved.isNew());

        bean.insert();
        bean.setValue("WONUM", "1002");
        bean.reset();
        assertEquals("an unsaved record stays through a reset", 2, bean.count());

        // A bean from a new manager reads only what the database holds.
        MobileMboDataBean other = new MobileMboDataBeanManager("WORKORDER").getDataBean();
        assertEquals("only the saved record is in the database", 1, other.count());

        // Undoing the unsaved insert at position 1 removes it from the bean, leaving the saved
        // record.
        bean.setCurrentPosition(1);
        bean.undoChanges();
        assertEquals(1, bean.count());

        // Stores 1077 through the runtime directly, bypassing the bean, with an _ID of its own;
        // after reset it is the bean's second record.
        runtime.store(new MobileMbo("WORKORDER", new java.util.Hashtable() {{
            put("_ID", "77");
            put("WONUM", "1077");
            put("STATUS", "APPR");
        }}));
        bean.reset();
        bean.setCurrentPosition(1);
        bean.setValue("STATUS", "COMP");
        bean.getDataBeanManager().save();
        bean.reset();
        // After save and reset the edited value is read back, yet the record keeps its modified
        // flag; the modified count of 2 takes in both records the bean holds.
        assertEquals("COMP", bean.getValue(1, "STATUS"));
        assertTrue(bean.getMobileMbo(1).isModified());
        assertEquals(2, bean.getModifiedCount());

        // Undo on a saved edit restores the value the record was stored with and clears its
        // modified flag.
        bean.setCurrentPosition(1);
        bean.undoChanges();
        bean.reset();
        assertEquals("APPR", bean.getValue(1, "STATUS"));
        assertFalse(bean.getMobileMbo(1).isModified());
    }

    @Test
    public void childBeanFollowsParentsCurrentRecord() throws Exception {
        MobileMboDataBean bean = workOrders(new String[][] {{"1001", "BEDFORD"}, {"1002", "BEDFORD"}});
        bean.setCurrentPosition(0);
        // The WORKLOG child bean follows record 1001, the parent's current one, and starts empty.
        MobileMboDataBean logs = bean.getDataBean("WORKLOG");
        assertEquals(0, logs.count());
        logs.insert();
        logs.setValue("DESCRIPTION", "first log");
        assertEquals("1001", logs.getOwner().getValue("WONUM"));
        bean.getDataBeanManager().save();

        // Moving the parent's position re-selects the child's records: 1002 has no logs, 1001 has
        // the one saved.
        bean.setCurrentPosition(1);
        assertEquals(0, logs.count());
        bean.setCurrentPosition(0);
        assertEquals(1, logs.count());
        assertEquals("1001", logs.getMobileMbo().getOwner().getValue("WONUM"));

        // The delete acts on the current record, 1001, and reaches the database only with the save
        // that follows.
        bean.delete();
        bean.getDataBeanManager().save();
        assertEquals("a deleted record takes its logs with it", 0, runtime.load("WORKLOG", null).size());
    }

    @Test
    public void failingWriteRollsTheWholeBatchBack() throws Exception {
        // Both stores run in one transaction; the second fails for the unknown object, and the
        // rollback undoes the first store as well, so no work order remains.
        runtime.getRDOTransactionManager().begin();
        runtime.store(new MobileMbo("WORKORDER", new java.util.Hashtable() {{
            put("_ID", "1");
            put("WONUM", "1001");
        }}));
        try {
            runtime.store(new MobileMbo("NOSUCHOBJECT"));
            fail("a record of an unknown object cannot be written");
        } catch (MobileApplicationException e) {
            runtime.getRDOTransactionManager().rollback();
        }
        assertEquals(0, new MobileMboDataBeanManager("WORKORDER").getDataBean().count());
    }

    @Test
    public void autoKeysStayDistinctAcrossARestart() throws Exception {
        // Reopening keeps database.home, so the second key comes from the same database after a
        // restart and must differ from the first; the field is replaced so closeDatabase closes
        // the reopened runtime.
        String first = AutoKeyGenerator.generateKey("WORKORDER");
        runtime.close();
        runtime = RDORuntime.open("MOBILEWO");
        String second = AutoKeyGenerator.generateKey("WORKORDER");
        assertNotEquals(first, second);
    }

    @Test
    public void datesAndNumbersRoundTrip() throws Exception {
        // The same text comes back, so the conversion runs both ways in a year-month-day
        // hours:minutes:seconds layout.
        Date date = CDCMobileMboDataFormatter.stringToDateTime("2026-12-12 14:35:00");
        assertEquals("2026-12-12 14:35:00", CDCMobileMboDataFormatter.dateTimeToString(date));
        MobileMboDataBean bean = workOrders(new String[][] {{"1001", "BEDFORD"}});
        bean.getMobileMbo().setDateValue("STATUSDATE", date);
        assertEquals(date, bean.getMobileMbo().getDateValue("STATUSDATE"));
        assertEquals(2.5, CDCMobileMboDataFormatter.stringToDouble("2.5"), 0);
        // An empty string converts to 0 rather than failing.
        assertEquals(0, CDCMobileMboDataFormatter.stringToDouble(""), 0);
        try {
            // Any other layout fails with a MobileApplicationException whose complete message
            // names the rejected text.
            CDCMobileMboDataFormatter.stringToDateTime("12/12/2026");
            fail("not the device's date format");
        } catch (MobileApplicationException e) {
            assertEquals("12/12/2026 is not a valid date.", e.getCompleteMessage());
        }
    }
}
