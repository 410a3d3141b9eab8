// Stand-in for Minecraft's chat Component: literal, translatable and empty text, and its JSON form.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            return component.m_6881_().toJson().toString();
        }
    }
}
