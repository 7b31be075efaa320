package com.almetix.iapprevision_iwebrevision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.almetix.iapprevision.RevisionEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class iAppRevision_iWebRevisionTest {
    private String url;
    private iAppRevision_iWebRevision revision;

    @Before
    public void setUp() throws Exception {
        url = StandInServer.start().url() + "/iWebRevision";
        revision = new iAppRevision_iWebRevision();
        // The Activity is taken through setup so the component has a live context to work with.
        revision.setCopyRight(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "", "张三");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** A 200x100 transparent bitmap inked black over [left,right) x [top,bottom). */
    private static Bitmap ink(int left, int top, int right, int bottom) {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A default Paint fills opaque black, which is what the later getPixel checks expect
        // inside each drawn rectangle.
        new Canvas(b).drawRect(left, top, right, bottom, new Paint());
        return b;
    }

    @Test
    public void documentsAndFieldsComeBackAsSavedAndNoUserSignsAFieldTwice() {
        // The form with a record id and no field creates doc1 with the first user's ink in the
        // Consult field.
        assertTrue(revision.saveRevision("doc1", url, ink(20, 30, 60, 50), "Consult", "张三", null, false));
        assertTrue(revision.updateDoc(url, "张三", "doc1"));
        assertTrue(revision.createDoc(url, "李四"));
        // The second user has not signed this field yet, so the loaded field is flagged as new for
        // that user.
        FieldEntity field = revision.loadRevision(url, "doc1", "李四").get("Consult");
        assertTrue(field.isNewUser());
        // Its bitmap is fetched before hasFieldBitmap is checked and before the field goes back to
        // the save form that takes a loaded field instead of a record id.
        field.getFieldBitmap();
        assertTrue(field.hasFieldBitmap());
        assertTrue(revision.saveRevision(url, ink(100, 10, 150, 40), "Consult", "李四", field, false));

        // Two documents exist now: doc1 and the one createDoc made, and the first entry parses to
        // doc1 by the first user.
        List<String> docs = revision.loadDocList(url);
        assertEquals(2, docs.size());
        RecordEntity doc = revision.getRecordEntity(docs.get(0));
        assertEquals("doc1", doc.recordId);
        assertEquals("张三", doc.author);

        Map<String, FieldEntity> fields = revision.loadRevision(url, "doc1", "张三");
        field = fields.get("Consult");
        assertEquals(1, fields.size());
        assertFalse(field.isNewUser());
        // left,right,top,bottom of both users' ink together
        assertEquals("19,150,9,50,", field.getProperties().getProperty("AllPosition"));
        List<RevisionEntity> users = field.getRevisionList();
        assertEquals("张三", users.get(0).getUser_name());
        // Pixel (40,40) lies in the first user's rectangle and (120,20) in the second's, so each
        // entry carries its own user's ink.
        assertEquals(Color.BLACK, users.get(0).getSign_bitmap().getPixel(40, 40));
        assertEquals("李四", users.get(1).getUser_name());
        assertEquals(Color.BLACK, users.get(1).getSign_bitmap().getPixel(120, 20));

        // A user who already signed the field is refused by both save forms; the field's bitmap is
        // fetched again first, as before the second user's save.
        assertFalse(revision.saveRevision("doc1", url, ink(0, 0, 9, 9), "Consult", "张三", null, false));
        field.getFieldBitmap();
        assertFalse(revision.saveRevision(url, ink(0, 0, 9, 9), "Consult", "张三", field, false));
    }

    @Test
    public void aResentSaveGoesToItsOwnRecordAndEachRetrySessionRetriesAgain() {
        assertTrue(revision.saveRevision("doc1", url, ink(20, 30, 60, 50), "Consult", "张三", null, false));
        // Loading doc2 does not retarget the resend: it goes back to doc1, where this user has
        // signed, so it fails and doc2 still loads as null.
        revision.loadRevision(url, "doc2", "张三");
        assertFalse("doc1 is signed by 张三 already", revision.repeatSaveRevision());
        assertNull("nothing was sent to doc2", revision.loadRevision(url, "doc2", "张三"));

        // Slot 0 counts repeat calls and slot 1 counts cancel calls; an array lets the anonymous
        // callback change them.
        final int[] repeats = new int[2];
        RequestCallBack retry = new RequestCallBack() {
            public void repeat() {
                repeats[0]++;
            }

            public void cancel(boolean isSuccess) {
                repeats[1]++;
            }
        };
        // The repeat count is reset each session while the cancel count keeps growing, so session
        // n ends on its own cancel and both sessions must reach ten repeats.
        for (int session = 1; session <= 2; session++) {
            repeats[0] = 0;
            revision.setRepeatRequestServer(retry, false, null);
            while (repeats[1] < session) {
                revision.setContinueRequestServer();
            }
            assertEquals(10, repeats[0]);
        }
    }
}
