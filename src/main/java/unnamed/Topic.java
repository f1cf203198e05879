/*
 * An immutable value whose five strings are set once in the constructor. TopicAdapter shows title
 * and text, and QueryTextListener matches on title.
 */
package unnamed;

/**
 * One record of the dtbqt.db asset: its five lines in file order.
 */
public final class Topic {
    public final String title;
    public final String text;
    public final String detail;
    public final String example;
    public final String note;

    public Topic(String title, String text, String detail, String example, String note) {
        this.title = title;
        this.text = text;
        this.detail = detail;
        this.example = example;
        this.note = note;
    }
}
