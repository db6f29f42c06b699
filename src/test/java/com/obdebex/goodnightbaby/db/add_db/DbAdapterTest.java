/*
 * Exercises DbAdapter's tables through its shared instance. Child details, invitation contacts and
 * bought items are added and read back field by field. Each delete call is checked to empty its
 * table, and a closed instance is shown to be usable again after the next databaseHelperInstance
 * call.
 */
package com.obdebex.goodnightbaby.db.add_db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdebex.goodnightbaby.model.BuyDetailsDb;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.InvitationContactsDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

    /**
     * Each test is a new process, but the adapter's static handle outlives the test that opened it.
     */
    @Before
    public void newProcess() {
        // Clearing the static through reflection makes databaseHelperInstance build a new adapter
        // over this test's application instead of handing back the one an earlier test opened.
        ReflectionHelpers.setStaticField(DbAdapter.class, "sInstance", null);
    }

    @Test
    public void tablesKeepWhatCallersAddUntilDeleted() {
        DbAdapter db = DbAdapter.databaseHelperInstance(RuntimeEnvironment.getApplication());

        db.addToChildDetails(new ChildDetails("2016-01-02", "2015/3/4", "03-04-2015", "Mia", "F", "7", "mia.jpg",
                "Lee", "2016-01-03", "3", "8", "10"));
        ChildDetails child = db.getAllChildDetails().get(0);
        assertEquals("Mia", child.getC_first_name());
        assertEquals("mia.jpg", child.getC_image());
        assertEquals("3", child.getC_user_id());
        assertEquals("8", child.getC_min_invite());
        assertEquals("10", child.getC_invite_add());

        db.addToContactsDetails(new InvitationContactsDetails("Ann", "content://photo/1", "5551234", "false",
                "ann@example.com"));
        InvitationContactsDetails contact = db.getAllContactsDetails().get(0);
        assertEquals("Ann", contact.getInvitationContactsName());
        assertEquals("content://photo/1", contact.getInvitationContactsImage());
        assertEquals("5551234", contact.getInvitationContactsNo());
        assertEquals("ann@example.com", contact.getInvitationcontactEmail());

        db.addToBuyDetails(new BuyDetailsDb("57", "false"));
        db.addToBuyDetails(new BuyDetailsDb("58", "true"));
        // Two rows with distinct ids give a count of 2, and getAllBuy returns them in insert
        // order, so index 1 is the second one added.
        assertEquals(2, db.getTotalNumberOfItemBuy());
        assertEquals("58", db.getAllBuy().get(1).getB_id());

        // Three calls clear the tables: TableDeleteChildDetails and TableDeleteBuy report success
        // as a boolean, while deleteAllrows returns nothing. The reads after them confirm that all
        // three tables, contacts included, are empty.
        assertTrue(db.TableDeleteChildDetails());
        db.deleteAllrows();
        assertTrue(db.TableDeleteBuy());
        assertEquals(0, db.getAllChildDetails().size());
        assertEquals(0, db.getAllContactsDetails().size());
        assertEquals(0, db.getTotalNumberOfItemBuy());
    }

    @Test
    public void aClosedAdapterIsOpenedAgainByTheNextCaller() {
        // The instance is closed and then fetched again; the insert and lookup succeed only if the
        // adapter is usable again for the caller that follows a close.
        DbAdapter.databaseHelperInstance(RuntimeEnvironment.getApplication()).close();
        DbAdapter db = DbAdapter.databaseHelperInstance(RuntimeEnvironment.getApplication());
        db.addToBuyDetails(new BuyDetailsDb("57", "false"));
        assertTrue(db.isTestAlreadyInCartBuy("57"));
    }
}
