/*
 * Runs DbBackEnd and MyDatabase against the app's packaged OrEnDB under Robolectric. The first
 * test checks the word list and the three lookups against known rows. The other two put a file of
 * their own and version numbers in place, build MyDatabase, and read the file back. The bytes they
 * read show whether the packaged copy replaced it.
 */
package mobi.zentalia.engtooro.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The rules under the dictionary jobs: the lookups of DbBackEnd and the copy of the prepackaged
 * file by MyDatabase.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lookupsMatchWholeWordIgnoringCaseAndKeepLastRow() {
        DbBackEnd db = new DbBackEnd(app);
        String[] words = db.getAllWordsEn();
        assertEquals(words.length, new HashSet<>(Arrays.asList(words)).size());
        assertTrue(Arrays.asList(words).contains("book"));
        // Sorted by length, not by letter: each word is no longer than the one after it.
        for (int i = 1; i < words.length; i++) {
            assertTrue(words[i - 1].length() <= words[i].length());
        }
        // Case is ignored and each meaning ends in a newline. A prefix such as boo matches nothing
        // and gives an empty string, not null.
        assertEquals("ବହି\nପୁସ୍ତକ\n", db.dictionaryMeaningEn("BOOK"));
        assertEquals("", db.dictionaryMeaningEn("boo"));

        assertEquals("A cat drinks milk.", db.dictionarySentence("cat").getSentence());
        DataModel noSentence = db.dictionarySentence("house");
        assertFalse(noSentence.getTf());
        assertEquals("", noSentence.getSentence());

        DataModel good = db.saWords("good");
        assertEquals("fine, nice", good.getSynonym());
        assertEquals("bad, poor", good.getAntonym());
        assertEquals("Having the qualities that are wanted.", good.getDefinition());
        assertFalse(db.saWords("house").getTf());
    }

    @Test
    public void otherStoredVersionMakesItCopyTheDictionaryAgain() throws Exception {
        File file = app.getDatabasePath("OrEnDB");
        file.getParentFile().mkdirs();
        // Known bytes, so the test can tell whether MyDatabase overwrote the file.
        Files.write(file.toPath(), "old".getBytes());
        new PrefManager(app).setVersion(2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // db_ver already at 3 means no copy, even though PrefManager still holds 2, so the file
        // keeps its old bytes.
        prefs.edit().putInt("db_ver", 3).commit();
        new MyDatabase(app);
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));

        // An older db_ver makes the constructor copy the packaged file over the old one and store
        // 3 in both places.
        prefs.edit().putInt("db_ver", 2).commit();
        new MyDatabase(app);
        try (InputStream asset = app.getAssets().open("OrEnDB")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        assertEquals(3, prefs.getInt("db_ver", 0));
        assertEquals(3, new PrefManager(app).getVersion());
    }

    @Test
    public void failedCopyLeavesNoFileAndIsDoneAgainOnTheNextStart() throws Exception {
        File file = app.getDatabasePath("OrEnDB");
        file.getParentFile().mkdirs();
        // The link points into a folder that does not exist, so writing the copy fails.
        Files.createSymbolicLink(file.toPath(), new File(file.getParent(), "gone/OrEnDB").toPath());
        new MyDatabase(app);
        // NOFOLLOW_LINKS makes the link itself count, not only its missing target, so a leftover
        // link would fail this.
        assertFalse(Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS));

        // Nothing marks the failed copy as done, so the next start copies again and this time
        // succeeds.
        new MyDatabase(app);
        try (InputStream asset = app.getAssets().open("OrEnDB")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }
}
