/*
 * A static key and a static decode routine, used without an instance; decode's result depends only
 * on its text argument.
 */
package unnamed;

/**
 * Stand-in for the app's decoding of the name, des and image columns, whose real scheme is not
 * part of this project: decode hands the stored text back unchanged, and key holds no real key.
 */
public final class TextTransformer {

    public static final String key = "";

    public static String decode(String text, String key) {
        return text;
    }
}
