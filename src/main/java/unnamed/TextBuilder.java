package unnamed;

public final class TextBuilder {

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
