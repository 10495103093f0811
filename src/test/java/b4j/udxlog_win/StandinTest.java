package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.SQL;

/** The http job against the stand-in servers: one reference fetched and stored. */
class StandinTest {

    @Test
    void singleReferenceIsStoredWhenTheServerKnowsItAndNothingOtherwise() throws Exception {
        App.start();
        App.standin();
        // The known reference must report true; the unknown one must report false and store
        // nothing.
        assertEquals(true, Fx.await(() -> get_gma_refs._singlereftodb("OE/KT-001")));
        assertEquals(false, Fx.await(() -> get_gma_refs._singlereftodb("ZZ/XX-999")));
        Fx.run(() -> {
            SQL db = new SQL();
            // false: the database is not created here, so it must already exist from the job
            // above.
            db.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
            // the reference with its other references, as the code combines them, and its position
            assertEquals("47.0742", db.ExecQuerySingleResult2("SELECT Lat FROM Berge WHERE Berg = ?",
                    Common.ArrayToList(new Object[] {"OE/KT-001 ;OEFF-0003"})));
            // The trailing % also matches the unknown reference at the head of a combined key, so
            // 0 means no row was stored in any form.
            assertEquals("0", db.ExecQuerySingleResult2("SELECT count(*) FROM Berge WHERE Berg LIKE ?",
                    Common.ArrayToList(new Object[] {"ZZ/XX-999%"})));
            db.Close();
        });
    }
}
