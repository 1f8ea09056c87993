package app.ui.listeners;

/**
 * The app's own strings stay hidden: every call site holds an empty text and key.
 * This decoder decodes nothing and hands back the text it is given.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, String key) {
        return text;
    }
}
