/*
 * A plain holder for one lookup result. Each constructor fills one group of fields and leaves the
 * other group null. Only synonym, definition and tf can change after construction.
 */
package mobi.zentalia.engtooro.Database;

/**
 * One lookup result of DbBackEnd: a sentence with its part of speech, or the synonym, antonym and
 * definition of a word. tf tells whether a row matched.
 */
public class DataModel {

    private String sentence;
    private String pos;
    private String synonym;
    private String antonym;
    private String definition;
    /**
     * On a miss DatabaseTest expects false here with empty text, not null, so check this flag
     * before trusting the strings.
     */
    private boolean tf;

    /**
     * Leaves every text null and tf false until the setters fill synonym, definition and tf.
     */
    public DataModel() {
    }

    public DataModel(String sentence, String pos, boolean tf) {
        this.sentence = sentence;
        this.pos = pos;
        this.tf = tf;
    }

    public DataModel(String synonym, String antonym, String definition, boolean tf) {
        this.synonym = synonym;
        this.antonym = antonym;
        this.definition = definition;
        this.tf = tf;
    }

    public String getSentence() {
        return sentence;
    }

    public String getPos() {
        return pos;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getAntonym() {
        return antonym;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public boolean getTf() {
        return tf;
    }

    public void setTf(boolean tf) {
        this.tf = tf;
    }
}
