/*
 * A plain holder with public mutable fields and no behaviour; every field starts as null or 0.
 */
package unnamed;

/**
 * One lesson row of a class database.
 */
public final class Lesson {
    public String name;
    public String description;
    public String image;
    public int id;
}
