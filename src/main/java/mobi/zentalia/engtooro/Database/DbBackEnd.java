/*
 * Looks up words in a prepackaged dictionary database through the connection inherited from
 * DbObject. Two list methods return every distinct word of the English or the second-language
 * table. Per-word queries return meanings, an example sentence with its part of speech, or
 * synonym, antonym and definition. Each method opens its own cursor on the shared handle and
 * closes it before returning. All lookups match with SQL LIKE, so ASCII case is ignored and any %
 * or _ in the argument acts as a wildcard.
 */
package mobi.zentalia.engtooro.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

public class DbBackEnd extends DbObject {

    /**
     * Table and column names shared by the queries below; the list and meaning methods read the
     * two word tables, while the others read the sentence and synonym-antonym tables.
     */
    private String TABLE_NAME_EN = "entoorTbl";
    private String TABLE_NAME_LANG2 = "ortoenTbl";
    private String SA_TABLE = "saTbl";
    private String SENTENCE_TABLE = "sentenceTbl";
    private String PIC_TABLE = "picTbl";
    private String _ID = "_id";
    private String WORD = "word";
    private String POS = "pos";
    private String MEANING = "meaning";
    private String SENTENCE = "sentence";
    private String DEFINITION = "definition";
    private String SYNONYM = "synonym";
    private String ANTONYM = "antonym";
    private boolean TF;

    Context mContext;

    public DbBackEnd(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Returns the distinct words of the English table, shortest first. Rows are copied into an
     * array sized by the cursor count, then deduplicated and sorted; an empty table gives an empty
     * array rather than null.
     */
    public String[] getAllWordsEn() {

        SQLiteDatabase db = getDbConnection();
        Cursor cursor = db.query(TABLE_NAME_EN, new String[]{WORD}, null, null, null, null, null);

        int i = 0;
        String[] s;
        if (cursor.getCount() > 0) {
            s = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                s[i] = cursor.getString(cursor.getColumnIndex(WORD));
                i++;
            }
            // Deduplicating goes through a HashSet, so words of equal length keep no set order
            // after the stable sort; for example cat, a, cat, bird becomes a, cat, bird.
            s = removeDuplicates(s);
            Arrays.sort(s, new LengthComparator());

        } else {
            s = new String[0];
        }
        cursor.close();

        return s;
    }

    /**
     * Builds a set from the array and copies it back, which drops repeats; the result comes out in
     * the set's iteration order.
     */
    private String[] removeDuplicates(String[] s) {
        HashSet<String> uSet = new HashSet<>(Arrays.asList(s));
        return uSet.toArray(new String[0]);
    }

    //Orders strings by length
    class LengthComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            // Expects neither string to be null, since length() is called on both; a shorter
            // string sorts first, so a (1) comes before cat (3).
            return Integer.compare(o1.length(), o2.length());
        }

    }

    /**
     * Appends the meaning of each English-table row whose word matches, each followed by a
     * newline, so two matches give two lines with a trailing newline; no match returns an empty
     * string.
     */
    public String dictionaryMeaningEn(String query) {

        String[] projection = {
                WORD,
                MEANING
        };
        // The query is bound as an argument, not spliced into the SQL text.
        String selection = WORD + " LIKE? ";

        String[] selectionArgs = {query};
        Cursor c = getDbConnection().query(
                TABLE_NAME_EN,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        String data = "";
        if (c.moveToFirst()) {
            do {
                data += (c.getString(c.getColumnIndexOrThrow(MEANING))) + "\n";

            } while (c.moveToNext());
        }
        c.close();

        return data;
    }


    /**
     * Each matching row overwrites the model, so the last row's sentence and part of speech are
     * returned with the flag true; no match gives empty strings and a false flag.
     */
    public DataModel dictionarySentence(String word) {

        DataModel model = null;

        String[] projection = {
                SENTENCE,
                POS
        };
        String selection = WORD + " LIKE? ";

        String[] selectionArgs = {word};
        Cursor cursor = getDbConnection().query(
                SENTENCE_TABLE,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        // A positive count means moveToFirst succeeds, so model is always set before returning.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    String pos = cursor.getString(cursor.getColumnIndexOrThrow(POS));
                    String sentence = (cursor.getString(cursor.getColumnIndexOrThrow(SENTENCE)));
                    model = new DataModel(sentence, pos, true);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            cursor.close();
            model = new DataModel("", "", false);
        }

        return model;
    }


    /**
     * Returns the last matching row's synonym, antonym and definition flagged true, or a default
     * model flagged false when the word has no row.
     */
    public DataModel saWords(String word) {

        String[] projection = {
                SYNONYM,
                ANTONYM,
                DEFINITION
        };
        String selection = WORD + " LIKE? ";

        String[] selectionArgs = {word};
        Cursor cursor = getDbConnection().query(
                SA_TABLE,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor.getCount() > 0) {
            DataModel model = null;
            if (cursor.moveToFirst()) {
                do {
                    String synonym = cursor.getString(cursor.getColumnIndexOrThrow(SYNONYM));
                    String antonym = (cursor.getString(cursor.getColumnIndexOrThrow(ANTONYM)));
                    String definition = (cursor.getString(cursor.getColumnIndexOrThrow(DEFINITION)));
                    model = new DataModel(synonym, antonym, definition, true);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return model;
        } else {
            cursor.close();
            DataModel model = new DataModel();
            model.setDefinition("");
            model.setSynonym("");
            model.setSynonym("");
            model.setTf(false);

            return model;
        }


    }

    /**
     * Same steps as getAllWordsEn, applied to the second-language table.
     */
    public String[] getAllWordsLng2() {
        SQLiteDatabase db = getDbConnection();
        Cursor cursor = db.query(TABLE_NAME_LANG2,
                new String[]{WORD},
                null, null,
                null, null, null);

        int i = 0;
        String[] s;
        if (cursor.getCount() > 0) {
            s = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                s[i] = cursor.getString(cursor.getColumnIndex(WORD));
                i++;
            }
            s = removeDuplicates(s);
            Arrays.sort(s, new LengthComparator());

        } else {
            s = new String[0];
        }
        cursor.close();

        return s;
    }


    /**
     * Mirrors dictionaryMeaningEn over the second-language table, with the same newline-joined
     * result and empty string on no match.
     */
    public String dictionaryMeaningLang2(String query) {

        String[] projection = {
                WORD,
                MEANING
        };
        String selection = WORD + " LIKE? ";

        String[] selectionArgs = {query};
        Cursor c = getDbConnection().query(
                TABLE_NAME_LANG2,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        String data = "";
        if (c.moveToFirst()) {
            do {
                data += (c.getString(c.getColumnIndexOrThrow(MEANING))) + "\n";

            } while (c.moveToNext());
        }
        c.close();

        return data;
    }

}
